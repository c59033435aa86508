/*
 * Holds a paged response of questions: the top object carries a code, a message and one
 * MyQuestionDetail, whose page of MyQuestionData entries each hold a question, its answer status
 * and time, a list of QuestionanswerList answer entries and a list of KeDatas entries. Callers
 * walk it through getters from response to detail to questions to answers, checking for null at
 * each step, because nothing sets defaults. Every class is Serializable and every nested one is a
 * non-static inner class, so each needs an enclosing response to be created, and serializing one
 * also writes that response. All values are stored as strings without parsing or checks.
 */
package com.renvafen.model;

import java.io.Serializable;
import java.util.List;

public class ResponseMyQuestionJsonObject implements Serializable {

    private String code;
    private String message;
    /**
     * This holds one detail object with a single page, not a list of pages.
     */
    private MyQuestionDetail data;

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

    public MyQuestionDetail getData() {
        return data;
    }

    public void setData(MyQuestionDetail data) {
        this.data = data;
    }

    /**
     * It has the same paging shape as MyNoteDetail in ResponseMyNoteJsonObject but is a separate
     * type, and the page fields are stored as given, so totalPage is not recomputed from
     * totalCount and pageSize here.
     */
    public class MyQuestionDetail implements Serializable {

        /**
         * getDatas returns this same list reference, so callers that sort or filter it change this
         * page in place.
         */
        private List<MyQuestionData> datas;
        private String pageSize;
        private String pageNo;
        private String totalCount;
        private String totalPage;

        public List<MyQuestionData> getDatas() {
            return datas;
        }

        public void setDatas(List<MyQuestionData> datas) {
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

    public class MyQuestionData implements Serializable {

        /**
         * Answer entries are held in the order given, and nothing here sorts them or checks that
         * their question_code matches this entry's course_quesiton_code.
         */
        private List<QuestionanswerList> answerList;
        /**
         * answer_status and answer_time are set separately, so nothing here ties a status value to
         * whether answer_time or answerList is filled.
         */
        private String answer_status;
        private String answer_time;
        private String course_quesiton_code;
        private String created_time;
        private String entity_code;
        /**
         * The list holds this file's own KeDatas type, not the one in ResponseMyNoteJsonObject,
         * even though the fields match.
         */
        private List<KeDatas> keDatas;
        private String member_code;
        private String question;
        private String type;

        public String getCourse_quesiton_code() {
            return course_quesiton_code;
        }

        public void setCourse_quesiton_code(String course_quesiton_code) {
            this.course_quesiton_code = course_quesiton_code;
        }

        public String getMember_code() {
            return member_code;
        }

        public void setMember_code(String member_code) {
            this.member_code = member_code;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public String getAnswer_time() {
            return answer_time;
        }

        public void setAnswer_time(String answer_time) {
            this.answer_time = answer_time;
        }

        public String getAnswer_status() {
            return answer_status;
        }

        public void setAnswer_status(String answer_status) {
            this.answer_status = answer_status;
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

        /**
         * Returns the stored list itself, which is null rather than empty until setAnswerList
         * runs.
         */
        public List<QuestionanswerList> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(List<QuestionanswerList> answerList) {
            this.answerList = answerList;
        }

        public List<KeDatas> getKeDatas() {
            return keDatas;
        }

        public void setKeDatas(List<KeDatas> keDatas) {
            this.keDatas = keDatas;
        }
    }

    /**
     * It duplicates the field set of ResponseMyNoteJsonObject.KeDatas as a distinct class, so code
     * handling both responses must deal with each type on its own or convert between them.
     */
    public class KeDatas implements Serializable {
        private String created_time;
        private String entity_code;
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

    /**
     * Despite its name, this class holds one answer entry, and answerList holds many of them.
     */
    public class QuestionanswerList implements Serializable {
        /**
         * The answer content is stored exactly as given, with no trimming or length limit applied
         * here.
         */
        private String answer_content;
        private String course_question_answer_code;
        private String created_time;
        private String member_code;
        private String question_code;
        /**
         * user_type is a free string, and no set of allowed values is enforced here.
         */
        private String user_type;

        public String getCourse_question_answer_code() {
            return course_question_answer_code;
        }

        public void setCourse_question_answer_code(String course_question_answer_code) {
            this.course_question_answer_code = course_question_answer_code;
        }

        public String getQuestion_code() {
            return question_code;
        }

        public void setQuestion_code(String question_code) {
            this.question_code = question_code;
        }

        public String getMember_code() {
            return member_code;
        }

        public void setMember_code(String member_code) {
            this.member_code = member_code;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public String getAnswer_content() {
            return answer_content;
        }

        public void setAnswer_content(String answer_content) {
            this.answer_content = answer_content;
        }
    }
}
