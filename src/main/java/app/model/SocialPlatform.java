package app.model;

/**
 * The supported sites. Each name is also the platform's folder name and title.
 */
public enum SocialPlatform {
    None,
    Facebook,
    Instagram,
    Twitter,
    Vimeo,
    Tiktok
}
