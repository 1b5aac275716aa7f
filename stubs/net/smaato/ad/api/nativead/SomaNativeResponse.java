// Stand-in for the Smaato ad API (net.smaato.ad.api, not served): a plain replacement with the members the app calls; see README.
package net.smaato.ad.api.nativead;

public class SomaNativeResponse {
    private final String title, desc, clickActionText;
    private final ImageInfo iconInfo, imageInfo;

    public SomaNativeResponse(String title, String desc, String clickActionText, String iconUrl, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.clickActionText = clickActionText;
        this.iconInfo = new ImageInfo(iconUrl);
        this.imageInfo = new ImageInfo(imageUrl);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getClickActionText() {
        return clickActionText;
    }

    public ImageInfo getIconInfo() {
        return iconInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public static class ImageInfo {
        private final String url;

        public ImageInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
