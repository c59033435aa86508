/*
 * Holds parsed expert suggestions, each SuggestInfo being a titled text with the start and end of
 * its plan period. Only getters exist, so the values arrive by parsing or deserialization.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Expert suggestions: {"code","message","data":[{"title","planStartTime","planEndTime","content"}]}.
 * Serializable because it travels as an Intent extra to ShowSuggestActivity.
 */
public class ResponseSuggestListJsonObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String message;
    private List<SuggestInfo> data;

    public List<SuggestInfo> getData() {
        return data;
    }

    /**
     * Non-static, so serializing the list or one item also writes the enclosing object through the
     * inner reference.
     */
    public class SuggestInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private String planStartTime;// epoch ms as text
        private String planEndTime;
        private String content;

        public String getTitle() {
            return title;
        }

        /**
         * Needs a numeric conversion before it is shown as a date; GlobalUtil.formatTime turns
         * epoch-ms text into a date string.
         */
        public String getPlanStartTime() {
            return planStartTime;
        }

        public String getPlanEndTime() {
            return planEndTime;
        }

        public String getContent() {
            return content;
        }
    }
}
