package com.renvafen.model;

/**
 * Element type of MessageCenterModel's detail list; no members are used.
 */
public class MessageDetailModel {
}
