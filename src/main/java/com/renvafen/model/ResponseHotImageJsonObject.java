/*
 * Holds the home hot-image response. Each item pairs an image URL with the goods id it links to.
 * Only the data list is exposed.
 */
package com.renvafen.model;

import java.util.List;

/**
 * Home hot images: {"code":"40000","message":"...","data":[{"img_url":"...","goods_id":"..."}]}.
 */
public class ResponseHotImageJsonObject {
    private String code;
    private String message;
    private List<ImageInfo> data;

    public List<ImageInfo> getData() {
        return data;
    }

    /**
     * Holds one banner entry: the picture to load and the goods it opens.
     */
    public class ImageInfo {
        private String img_url;
        private String goods_id;

        public String getImg_url() {
            return img_url;
        }

        public String getGoods_id() {
            return goods_id;
        }
    }
}
