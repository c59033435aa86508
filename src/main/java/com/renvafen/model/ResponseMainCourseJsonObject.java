/*
 * Holds a response made of a code string, a msg string and a list of MainCourse records, where
 * each record is a flat set of course details kept as strings plus a free_listen list of video
 * entries. All data goes in through setters and comes out through getters, with no checks,
 * conversion or defaults, so every field is null until its setter runs. MainCourse is a non-static
 * inner class, so each instance is tied to an enclosing ResponseMainCourseJsonObject, and
 * serializing a course also writes that enclosing response. Both classes implement Serializable,
 * so any non-null field value, including the video entries, must itself be serializable for a
 * course to be written out.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

/**
 * There is no constructor logic, so a new instance starts with code, msg and data all null.
 */
public class ResponseMainCourseJsonObject implements Serializable {
    /**
     * The status code is kept as a string, and nothing here compares it to any value, so callers
     * decide what counts as success.
     */
    private String code;
    /**
     * This field is named msg, while the other response classes in this package use message, so
     * code that reads several of these shapes must call getMsg for this one.
     */
    private String msg;
    /**
     * Callers that iterate this list must handle both null and an empty list, because the field
     * stays null until setData runs.
     */
    private List<MainCourse> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list reference itself, so adding or removing courses through it changes
     * this response.
     */
    public List<MainCourse> getData() {
        return data;
    }

    public void setData(List<MainCourse> data) {
        this.data = data;
    }

    /**
     * Because this is a non-static inner class, code outside the outer class's instance methods
     * must create it as response.new MainCourse().
     */
    public class MainCourse implements Serializable {
        /**
         * A fixed stream version id keeps serialized courses readable after compatible field
         * changes, and changing this number makes earlier streams fail to load with
         * InvalidClassException.
         */
        private static final long serialVersionUID = 2232124307335243863L;

        private String c_diff_old_new;

        /**
         * This is one of three separate id strings, with course_type_id and type_id, that this
         * class stores side by side without relating or checking them against each other.
         */
        private String cate_id;

        private String course_type_id;  // 所属分类/

        private String for_man;  // 适用对象/

        private String goods_desc;  // 课程描述/

        /**
         * on_sale_date and off_sale_date are unparsed strings, so nothing here enforces that a
         * course is on sale at any given moment.
         */
        private String on_sale_date;

        /**
         * It is kept alongside id as a separate string, and nothing here requires the two to
         * match.
         */
        private String goods_id;  //课程主键/

        private String goods_name;  // 课程名称/

        private String goods_tag;

        private String id;  // 主键/

        /**
         * img_domain and img_uri are stored apart and never joined here, so a caller that needs
         * the full image location must combine them itself.
         */
        private String img_domain;  // 图片地址/

        private String img_uri;  // 图片路径/

        /**
         * price and real_price are both strings, so any comparison, discount or sum needs the
         * caller to parse them, and a non-numeric value fails at that parse rather than here.
         */
        private String price;  // 原价/

        private String real_price;  // 售价/

        private String recommend;  // 推荐课程编号/

        private String recommend_id;

        private String teacher_id;  // 讲师主键/

        private String teacher_name;  // 讲师名字/

        private String teacher_desc;  // 讲师介绍/

        private String type_id;  // 类别/

        private String url;

        private String valid_date_end;  // 结束时间/

        private String valid_date_num;  // 有效时间/


        private String valid_date_start;  // 开始时间/

        /**
         * The four validity fields valid_date_start, valid_date_end, valid_date_num and
         * valid_date_type are stored independently, with no check that the end follows the start
         * or that they agree.
         */
        private String valid_date_type;  // 有效期类型/

        private String created_name;  // 创建人/

        /**
         * Nothing in this class filters records by this value, so callers receive every course in
         * data whatever it holds.
         */
        private String dele_stauts;  // 删除状态/

        private String modify_time;  // 修改时间/

        private String created_time;  // 创建时间/

        private String created_by;  // 创建用户/

        /**
         * These number fields are strings, so they order as text unless parsed first; for example
         * "9" sorts after "10".
         */
        private String view_number;  // 浏览数量/

        private String modify_by;  // 修改用户/

        private String operator_time;  // 更新时间/

        private String operator_by;  //更新用户/

        private String renvafen_flag;

        private String audit_by;

        private String status;

        private String audit_time;

        private String audit_desc;

        private String off_sale_date;

        private String sale_number;

        private String comment_number;

        private String evaluate_number;

        private String org_id;

        private String org_name;

        /**
         * This reuses the nested VideoInfo type of ResponseVideoListJsonObject, so a change to
         * that type changes what each course carries.
         */
        private List<ResponseVideoListJsonObject.VideoInfo> free_listen;

        /**
         * Returns the same list the setter stored, not a copy, and null if setFree_listen was
         * never called.
         */
        public List<ResponseVideoListJsonObject.VideoInfo> getFree_listen() {
            return free_listen;
        }

        public void setFree_listen(List<ResponseVideoListJsonObject.VideoInfo> free_listen) {
            this.free_listen = free_listen;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getValid_date_end() {
            return valid_date_end;
        }

        public void setValid_date_end(String valid_date_end) {
            this.valid_date_end = valid_date_end;
        }

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public String getC_diff_old_new() {
            return c_diff_old_new;
        }

        public void setC_diff_old_new(String c_diff_old_new) {
            this.c_diff_old_new = c_diff_old_new;
        }

        public String getGoods_desc() {
            return goods_desc;
        }

        public void setGoods_desc(String goods_desc) {
            this.goods_desc = goods_desc;
        }

        public String getImg_uri() {
            return img_uri;
        }

        public void setImg_uri(String img_uri) {
            this.img_uri = img_uri;
        }

        public String getModify_by() {
            return modify_by;
        }

        public void setModify_by(String modify_by) {
            this.modify_by = modify_by;
        }

        public String getOperator_time() {
            return operator_time;
        }

        public void setOperator_time(String operator_time) {
            this.operator_time = operator_time;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getTeacher_desc() {
            return teacher_desc;
        }

        public void setTeacher_desc(String teacher_desc) {
            this.teacher_desc = teacher_desc;
        }

        public String getValid_date_num() {
            return valid_date_num;
        }

        public void setValid_date_num(String valid_date_num) {
            this.valid_date_num = valid_date_num;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public String getValid_date_start() {
            return valid_date_start;
        }

        public void setValid_date_start(String valid_date_start) {
            this.valid_date_start = valid_date_start;
        }

        public String getReal_price() {
            return real_price;
        }

        public void setReal_price(String real_price) {
            this.real_price = real_price;
        }

        public String getFor_man() {
            return for_man;
        }

        public void setFor_man(String for_man) {
            this.for_man = for_man;
        }

        public String getImg_domain() {
            return img_domain;
        }

        public void setImg_domain(String img_domain) {
            this.img_domain = img_domain;
        }

        public String getRecommend_id() {
            return recommend_id;
        }

        public void setRecommend_id(String recommend_id) {
            this.recommend_id = recommend_id;
        }

        public String getSale_number() {
            return sale_number;
        }

        public void setSale_number(String sale_number) {
            this.sale_number = sale_number;
        }

        public String getCourse_type_id() {
            return course_type_id;
        }

        public void setCourse_type_id(String course_type_id) {
            this.course_type_id = course_type_id;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        public String getOn_sale_date() {
            return on_sale_date;
        }

        public void setOn_sale_date(String on_sale_date) {
            this.on_sale_date = on_sale_date;
        }

        public String getEvaluate_number() {
            return evaluate_number;
        }

        public void setEvaluate_number(String evaluate_number) {
            this.evaluate_number = evaluate_number;
        }

        public String getModify_time() {
            return modify_time;
        }

        public void setModify_time(String modify_time) {
            this.modify_time = modify_time;
        }

        public String getComment_number() {
            return comment_number;
        }

        public void setComment_number(String comment_number) {
            this.comment_number = comment_number;
        }

        public String getDele_stauts() {
            return dele_stauts;
        }

        public void setDele_stauts(String dele_stauts) {
            this.dele_stauts = dele_stauts;
        }

        public String getCreated_by() {
            return created_by;
        }

        public void setCreated_by(String created_by) {
            this.created_by = created_by;
        }

        public String getRenvafen_flag() {
            return renvafen_flag;
        }

        public void setRenvafen_flag(String renvafen_flag) {
            this.renvafen_flag = renvafen_flag;
        }

        public String getAudit_by() {
            return audit_by;
        }

        public void setAudit_by(String audit_by) {
            this.audit_by = audit_by;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCate_id() {
            return cate_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public String getAudit_desc() {
            return audit_desc;
        }

        public void setAudit_desc(String audit_desc) {
            this.audit_desc = audit_desc;
        }

        public String getValid_date_type() {
            return valid_date_type;
        }

        public void setValid_date_type(String valid_date_type) {
            this.valid_date_type = valid_date_type;
        }

        public String getView_number() {
            return view_number;
        }

        public void setView_number(String view_number) {
            this.view_number = view_number;
        }

        public String getOrg_id() {
            return org_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getGoods_tag() {
            return goods_tag;
        }

        public void setGoods_tag(String goods_tag) {
            this.goods_tag = goods_tag;
        }

        public String getOperator_by() {
            return operator_by;
        }

        public void setOperator_by(String operator_by) {
            this.operator_by = operator_by;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOff_sale_date() {
            return off_sale_date;
        }

        public void setOff_sale_date(String off_sale_date) {
            this.off_sale_date = off_sale_date;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getAudit_time() {
            return audit_time;
        }

        public void setAudit_time(String audit_time) {
            this.audit_time = audit_time;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public String getCreated_name() {
            return created_name;
        }

        public void setCreated_name(String created_name) {
            this.created_name = created_name;
        }
    }
}
