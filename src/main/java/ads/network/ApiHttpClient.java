/*
 * Builds the OkHttp client used for API calls. It uses TLS with the platform's default trust
 * manager, checks hostnames with the platform's default verifier, and sets 30-second connect,
 * write and read timeouts. If any security setup step throws, the error is printed and client
 * stays null.
 */
package ads.network;

import okhttp3.OkHttpClient;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ApiHttpClient {
    /**
     * Read directly by VideoApiClient in the same package; it stays null when TLS setup failed.
     */
    OkHttpClient client;

    ApiHttpClient() {
        client = null;

        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = null;

        try {
            // Use the platform's default trust store.
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first manager; if it is not an X509TrustManager, a ClassCastException is
            // raised and caught below.
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);

            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException | NullPointerException | ClassCastException e) {
            e.printStackTrace();
        }

        if (sslSocketFactory != null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // The default verifier is fetched on each check, so it follows
                            // whatever default is set when a handshake runs.
                            HostnameVerifier defaultHostnameVerifier = HttpsURLConnection
                                    .getDefaultHostnameVerifier();

                            return defaultHostnameVerifier.verify(hostname, session);
                        }
                    }).connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
            client = builder.build();
        }
    }

}
