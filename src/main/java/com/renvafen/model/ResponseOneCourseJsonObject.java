/*
 * Wraps a single course in the same MainCourse type the course list uses, so one course parses
 * into the type that list items have.
 */
package com.renvafen.model;

/**
 * One course: {"code":"40000","message":"...","data":{MainCourse}}.
 */
public class ResponseOneCourseJsonObject {
    private String code;
    private String message;
    private ResponseMainCourseJsonObject.MainCourse data;

    public ResponseMainCourseJsonObject.MainCourse getData() {
        return data;
    }
}
