/*
 * Carries one user's answers to an exam paper: paper identity, name and total score, an org id, an
 * auth token, time values, and a map of answers. Every scalar is a string, so numeric values such
 * as the score and the seconds spent stay unparsed here.
 */
package com.renvafen.model;

import java.util.Map;

public class UerExamAnwserModel {

    private String paper_code;// 试卷code

    private String paper_name;// 试卷名称

    private String paper_score;// 试卷总分

    private String org_id;// 机构id

    private String token;// token认证

    /**
     * Per its own comment this is a count of seconds, yet it is held as a string, so "90" rather
     * than 90.
     */
    private String  user_time;// 用户答题时间（秒）

    private String paper_time;// 试卷截止时间

    /**
     * Keys and value types are open (Object values); whatever fills the map and whatever reads it
     * must agree on the layout.
     */
    private Map<String,Object> list;// 答案map

    public String getPaper_code() {
        return paper_code;
    }

    public void setPaper_code(String paper_code) {
        this.paper_code = paper_code;
    }

    public String getPaper_name() {
        return paper_name;
    }

    public void setPaper_name(String paper_name) {
        this.paper_name = paper_name;
    }

    public String getPaper_score() {
        return paper_score;
    }

    public void setPaper_score(String paper_score) {
        this.paper_score = paper_score;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_time() {
        return user_time;
    }

    public void setUser_time(String user_time) {
        this.user_time = user_time;
    }

    public String getPaper_time() {
        return paper_time;
    }

    public void setPaper_time(String paper_time) {
        this.paper_time = paper_time;
    }

    public Map<String, Object> getList() {
        return list;
    }

    public void setList(Map<String, Object> list) {
        this.list = list;
    }
}
