/*
 * Holds a parsed message list. getCode exposes the status so callers can check it before reading
 * getData, and each MessageInfo is one message with its sender, time and read status.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Messages: {"code","message","data":[{"content","senderNickname","sendTime","status",
 * "topReplyId","sendMemberId"}]}. status "0" marks a new message; sendTime is epoch ms as text.
 * MessageInfo travels in a Bundle.
 */
public class ResponseMyMessageListJsonObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String message;
    private List<MessageInfo> data;

    public String getCode() {
        return code;
    }

    /**
     * data has no initializer, so it stays null unless the answer supplies it; guard before
     * looping.
     */
    public List<MessageInfo> getData() {
        return data;
    }

    /**
     * Non-static inner class; serializing one also writes the outer object, which is why both
     * classes implement Serializable.
     */
    public class MessageInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String content;
        private String senderNickname;
        private String sendTime;
        private String status;
        private String topReplyId;
        private String sendMemberId;

        public String getContent() {
            return content;
        }

        public String getSenderNickname() {
            return senderNickname;
        }

        public String getSendTime() {
            return sendTime;
        }

        /**
         * This is text, not a number: new messages are those whose status equals the string "0".
         */
        public String getStatus() {
            return status;
        }

        public String getTopReplyId() {
            return topReplyId;
        }

        public String getSendMemberId() {
            return sendMemberId;
        }
    }
}
