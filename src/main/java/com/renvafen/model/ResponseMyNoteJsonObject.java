/*
 * Holds a paged response of notes: the top object carries a code, a message and one MyNoteDetail,
 * which holds a page of MyNoteData entries plus page size, page number and totals, and each note
 * in turn lists KeDatas entries. Callers reach the data through getters, going from response to
 * detail to notes to KeDatas, and any step can be null because fields default to null until a
 * setter runs. All four classes implement Serializable, and the three nested ones are non-static
 * inner classes, so each keeps a hidden reference to an enclosing response, and serializing any of
 * them writes that response as well. No field is parsed or checked, and every value, including
 * numbers and times, is a string.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

public class ResponseMyNoteJsonObject implements Serializable {

    private String code;
    private String message;
    /**
     * This is a single detail object, not a list, unlike the list-valued data of the course
     * responses.
     */
    private MyNoteDetail data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MyNoteDetail getData() {
        return data;
    }

    public void setData(MyNoteDetail data) {
        this.data = data;
    }

    /**
     * Nothing here keeps the paging fields consistent; for instance, totalCount "45" with pageSize
     * "20" is stored as given whatever totalPage says, so callers must parse and reconcile them.
     */
    public class MyNoteDetail implements Serializable {

        /**
         * The notes of one page may be null or empty, and getDatas hands back this same list, not
         * a copy.
         */
        private List<MyNoteData> datas;
        private String pageSize;
        private String pageNo;
        private String totalCount;
        private String totalPage;

        public List<MyNoteData> getDatas() {
            return datas;
        }

        public void setDatas(List<MyNoteData> datas) {
            this.datas = datas;
        }

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public String getPageNo() {
            return pageNo;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        public String getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(String totalPage) {
            this.totalPage = totalPage;
        }
    }

    /**
     * This class is declared directly in the response rather than inside MyNoteDetail, so it is
     * created from a response instance, as response.new MyNoteData().
     */
    public class MyNoteData implements Serializable {

        private String course_note_code;
        private String created_time;
        private String entity_code;
        private String from_addr;
        /**
         * A note may carry several KeDatas entries, and this list stays null until setKeDatas
         * runs.
         */
        private List<KeDatas> keDatas;
        private String member_code;
        private String modify_time;
        private String note_content;
        private String type;

        public String getCourse_note_code() {
            return course_note_code;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public void setCourse_note_code(String course_note_code) {
            this.course_note_code = course_note_code;
        }

        public String getMember_code() {
            return member_code;
        }

        public void setMember_code(String member_code) {
            this.member_code = member_code;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFrom_addr() {
            return from_addr;
        }

        public void setFrom_addr(String from_addr) {
            this.from_addr = from_addr;
        }

        public String getNote_content() {
            return note_content;
        }

        public void setNote_content(String note_content) {
            this.note_content = note_content;
        }

        public String getModify_time() {
            return modify_time;
        }

        public void setModify_time(String modify_time) {
            this.modify_time = modify_time;
        }

        public String getEntity_code() {
            return entity_code;
        }

        public void setEntity_code(String entity_code) {
            this.entity_code = entity_code;
        }

        public List<KeDatas> getKeDatas() {
            return keDatas;
        }

        public void setKeDatas(List<KeDatas> keDatas) {
            this.keDatas = keDatas;
        }
    }

    /**
     * It has the same fields as the KeDatas class in ResponseMyQuestionJsonObject but is a
     * separate type, so one cannot be passed where the other is expected, and edits to one class
     * do not carry over to the other.
     */
    public class KeDatas implements Serializable {
        private String created_time;
        private String entity_code;
        /**
         * The knowledgepoint code fields are independent strings, with no check that any is
         * present or that they agree with one another.
         */
        private String knowledge_entity_code;
        private String knowledgepoint_chapter_code;
        private String knowledgepoint_code;
        private String knowledgepoint_knob_code;
        private String knowledgepoint_subject_code;
        private String knowledgepoint_top_code;
        private String type;

        public String getKnowledge_entity_code() {
            return knowledge_entity_code;
        }

        public void setKnowledge_entity_code(String knowledge_entity_code) {
            this.knowledge_entity_code = knowledge_entity_code;
        }

        public String getEntity_code() {
            return entity_code;
        }

        public void setEntity_code(String entity_code) {
            this.entity_code = entity_code;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getKnowledgepoint_top_code() {
            return knowledgepoint_top_code;
        }

        public void setKnowledgepoint_top_code(String knowledgepoint_top_code) {
            this.knowledgepoint_top_code = knowledgepoint_top_code;
        }

        public String getKnowledgepoint_subject_code() {
            return knowledgepoint_subject_code;
        }

        public void setKnowledgepoint_subject_code(String knowledgepoint_subject_code) {
            this.knowledgepoint_subject_code = knowledgepoint_subject_code;
        }

        public String getKnowledgepoint_chapter_code() {
            return knowledgepoint_chapter_code;
        }

        public void setKnowledgepoint_chapter_code(String knowledgepoint_chapter_code) {
            this.knowledgepoint_chapter_code = knowledgepoint_chapter_code;
        }

        public String getKnowledgepoint_knob_code() {
            return knowledgepoint_knob_code;
        }

        public void setKnowledgepoint_knob_code(String knowledgepoint_knob_code) {
            this.knowledgepoint_knob_code = knowledgepoint_knob_code;
        }

        public String getKnowledgepoint_code() {
            return knowledgepoint_code;
        }

        public void setKnowledgepoint_code(String knowledgepoint_code) {
            this.knowledgepoint_code = knowledgepoint_code;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }
    }
}
