/*
 * Holds a complaint's images from get_images, each with a url and a name. The list field named
 * imageslist reads the key of the same name.
 */
package com.evtezo.cleanair.View_images;

import java.util.List;

/** get_images' reply: the complaint's images. */
public class imageslist {
    private String status;
    private List<imagelist> imageslist;

    public String getStatus() { return status; }
    public List<imagelist> getImageslist() { return imageslist; }

    public static class imagelist {
        private String url, name;

        public String getUrl() { return url; }
        public String getName() { return name; }
    }
}
