/*
 * Models a response made of a message and a code plus a data part that pairs an answer record with
 * a paper tree. ExamContentData holds user_answer as an ExamUserAnswerData and paper_info as
 * ResponseExamDetailListJsonObject.ExamDetailData. Reading the paper therefore goes data,
 * paper_info, paper_list (PaperList), list (PaperSecondList), list (PaperSecondChild), all through
 * that other class's nested types. This file also declares ExamDetailData, PaperList,
 * PaperSecondList and PaperSecondChild with the same fields and the same nesting, but no field in
 * ExamContentData or in the outer class refers to them. Every nested class is an inner
 * (non-static) class, so creating one with new needs an existing ResponseExamContentJsonObject as
 * its enclosing instance.
 */
package com.renvafen.model;

import com.alipay.client.util.StringUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Nothing here checks code or message, and data is not tied to them. Callers must decide from
 * those strings whether data is worth reading.
 */
public class ResponseExamContentJsonObject implements Serializable
{

    /**
     * Java serialization compares this value when reading an object back. Changing it makes
     * previously serialized instances fail to load, even if the fields did not change.
     */
    private static final long serialVersionUID = -65196870932831791L;
    private String message;
    private String code;
    /**
     * Stays null until setData is called, and getData returns null in that case. Callers reading
     * data.getUser_answer() need a null check first.
     */
    private ExamContentData data;

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public ExamContentData getData()
    {
        return data;
    }

    public void setData(ExamContentData data)
    {
        this.data = data;
    }

    /**
     * Because this is an inner class, each instance holds a hidden reference to its enclosing
     * ResponseExamContentJsonObject. Serializing it also writes that outer object, which works
     * only because the outer class is Serializable too.
     */
    public class ExamContentData implements Serializable
    {

        private static final long serialVersionUID = 5570390946525393714L;
        private ExamUserAnswerData user_answer;
        /**
         * This field is typed with the other response class's ExamDetailData, not the
         * ExamDetailData declared below. A value of one type cannot be assigned to the other, even
         * though their fields match name for name.
         */
        private ResponseExamDetailListJsonObject.ExamDetailData paper_info;

        public ExamUserAnswerData getUser_answer()
        {
            return user_answer;
        }

        public void setUser_answer(ExamUserAnswerData user_answer)
        {
            this.user_answer = user_answer;
        }

        public ResponseExamDetailListJsonObject.ExamDetailData getPaper_info()
        {
            return paper_info;
        }

        public void setPaper_info(ResponseExamDetailListJsonObject.ExamDetailData paper_info)
        {
            this.paper_info = paper_info;
        }

    }

    /**
     * Scores and times such as paper_score, user_score, user_time and paper_time are held as
     * Strings. No parsing or range check is done here, so a value like "85.5" or an empty string
     * is stored as given.
     */
    public class ExamUserAnswerData implements Serializable
    {

        private static final long serialVersionUID = 4422231498209177167L;

        private String paper_code;
        private String paper_name;
        private String paper_score;
        private String org_id;
        private String token;
        private String user_time;
        private String paper_time;
        private String user_score;
        /**
         * Values are typed only as Object, so callers must cast each one. getList returns this
         * same map instance, so changes made through the returned map change this object.
         */
        private Map<String, Object> list;

        public String getPaper_code()
        {
            return paper_code;
        }

        public void setPaper_code(String paper_code)
        {
            this.paper_code = paper_code;
        }

        public String getPaper_name()
        {
            return paper_name;
        }

        public void setPaper_name(String paper_name)
        {
            this.paper_name = paper_name;
        }

        public String getPaper_score()
        {
            return paper_score;
        }

        public void setPaper_score(String paper_score)
        {
            this.paper_score = paper_score;
        }

        public String getOrg_id()
        {
            return org_id;
        }

        public void setOrg_id(String org_id)
        {
            this.org_id = org_id;
        }

        public String getToken()
        {
            return token;
        }

        public void setToken(String token)
        {
            this.token = token;
        }

        public String getUser_time()
        {
            return user_time;
        }

        public void setUser_time(String user_time)
        {
            this.user_time = user_time;
        }

        public String getPaper_time()
        {
            return paper_time;
        }

        public void setPaper_time(String paper_time)
        {
            this.paper_time = paper_time;
        }

        public Map<String, Object> getList()
        {
            return list;
        }

        public void setList(Map<String, Object> list)
        {
            this.list = list;
        }

        public String getUser_score()
        {
            return user_score;
        }

        public void setUser_score(String user_score)
        {
            this.user_score = user_score;
        }

    }

    /**
     * Has the same fields and order of nesting as ResponseExamDetailListJsonObject.ExamDetailData
     * but is a separate type. Its paper_list holds this file's PaperList, not that class's.
     */
    public class ExamDetailData implements Serializable
    {

        private static final long serialVersionUID = -8508925469998941544L;
        private String paper_code;
        private String paper_score;
        private String goods_code;
        private String paper_name;
        private String paper_type;
        private String paper_pattern;
        private String paper_question_search;
        private String org_id;
        private String org_name;
        private String paper_desc;
        private String paper_pic;
        private String paper_time;
        private String token;
        private String paper_pass_score;

        /**
         * Null until set. The getter hands back the stored list itself rather than a copy.
         */
        private List<PaperList> paper_list;

        public String getToken()
        {
            return token;
        }

        public void setToken(String token)
        {
            this.token = token;
        }

        public String getPaper_code()
        {
            return paper_code;
        }

        public String getPaper_score()
        {
            return paper_score;
        }

        public void setPaper_score(String paper_score)
        {
            this.paper_score = paper_score;
        }

        public void setPaper_code(String paper_code)
        {
            this.paper_code = paper_code;
        }

        public String getGoods_code()
        {
            return goods_code;
        }

        public void setGoods_code(String goods_code)
        {
            this.goods_code = goods_code;
        }

        public String getPaper_name()
        {
            return paper_name;
        }

        public void setPaper_name(String paper_name)
        {
            this.paper_name = paper_name;
        }

        public String getPaper_type()
        {
            return paper_type;
        }

        public void setPaper_type(String paper_type)
        {
            this.paper_type = paper_type;
        }

        public String getPaper_pattern()
        {
            return paper_pattern;
        }

        public void setPaper_pattern(String paper_pattern)
        {
            this.paper_pattern = paper_pattern;
        }

        public String getPaper_question_search()
        {
            return paper_question_search;
        }

        public void setPaper_question_search(String paper_question_search)
        {
            this.paper_question_search = paper_question_search;
        }

        public String getOrg_id()
        {
            return org_id;
        }

        public void setOrg_id(String org_id)
        {
            this.org_id = org_id;
        }

        public String getOrg_name()
        {
            return org_name;
        }

        public void setOrg_name(String org_name)
        {
            this.org_name = org_name;
        }

        public String getPaper_desc()
        {
            return paper_desc;
        }

        public void setPaper_desc(String paper_desc)
        {
            this.paper_desc = paper_desc;
        }

        public String getPaper_pic()
        {
            return paper_pic;
        }

        public void setPaper_pic(String paper_pic)
        {
            this.paper_pic = paper_pic;
        }

        public List<PaperList> getPaper_list()
        {
            return paper_list;
        }

        public void setPaper_list(List<PaperList> paper_list)
        {
            this.paper_list = paper_list;
        }

        public String getPaper_time()
        {
            return paper_time;
        }

        public void setPaper_time(String paper_time)
        {
            this.paper_time = paper_time;
        }

        public String getPaper_pass_score()
        {
            return paper_pass_score;
        }

        public void setPaper_pass_score(String paper_pass_score)
        {
            this.paper_pass_score = paper_pass_score;
        }

    }

    /**
     * One level down from ExamDetailData.paper_list. Its list holds this file's PaperSecondList
     * entries.
     */
    public class PaperList implements Serializable
    {

        private static final long serialVersionUID = 6675578845754818821L;
        private String id;
        private String question_type;
        private String part_score;
        private String question_type_name;
        private String question_type_template;
        /**
         * Kept as a String, like part_score. No count is derived from list, so num and list.size()
         * can disagree without anything here noticing.
         */
        private String num;
        private List<PaperSecondList> list;

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getQuestion_type()
        {
            return question_type;
        }

        public void setQuestion_type(String question_type)
        {
            this.question_type = question_type;
        }

        public String getPart_score()
        {
            return part_score;
        }

        public void setPart_score(String part_score)
        {
            this.part_score = part_score;
        }

        public String getQuestion_type_name()
        {
            return question_type_name;
        }

        public void setQuestion_type_name(String question_type_name)
        {
            this.question_type_name = question_type_name;
        }

        public String getQuestion_type_template()
        {
            return question_type_template;
        }

        public void setQuestion_type_template(String question_type_template)
        {
            this.question_type_template = question_type_template;
        }

        public String getNum()
        {
            return num;
        }

        public void setNum(String num)
        {
            this.num = num;
        }

        public List<PaperSecondList> getList()
        {
            return list;
        }

        public void setList(List<PaperSecondList> list)
        {
            this.list = list;
        }

    }

    /**
     * Here question_answer is a single String, while PaperSecondChild stores question_answer as a
     * Map<String, String>. Code that walks both levels has to handle the two shapes separately.
     */
    public class PaperSecondList implements Serializable
    {

        private static final long serialVersionUID = 4690313760166847440L;
        private String id;
        private String question_id;
        private String question_title;
        private String question_answer;
        private String correct_answer;
        private String correct_desc;
        private String dele_status;
        private String question_type;
        private String k_subject_id;
        private String title;// 问题标题
        private String question_type_name;// 题型名称
        private String question_type_template;// 类型模板
        /**
         * Typed as Object, so it holds whatever value was placed in it. Callers need an instanceof
         * check before using it as any particular type.
         */
        private Object detail;

        /**
         * Child items of this entry. Null until set, and returned by reference.
         */
        private List<PaperSecondChild> list;
        private Map<String, String> answer;// 答案列表

        public String getQuestion_type_name()
        {
            return question_type_name;
        }

        public void setQuestion_type_name(String question_type_name)
        {
            this.question_type_name = question_type_name;
        }

        public String getQuestion_type_template()
        {
            return question_type_template;
        }

        public void setQuestion_type_template(String question_type_template)
        {
            this.question_type_template = question_type_template;
        }

        public Object getDetail()
        {
            return detail;
        }

        public void setDetail(Object detail)
        {
            this.detail = detail;
        }

        public List<PaperSecondChild> getList()
        {
            return list;
        }

        public void setList(List<PaperSecondChild> list)
        {
            this.list = list;
        }

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getQuestion_id()
        {
            return question_id;
        }

        public void setQuestion_id(String question_id)
        {
            this.question_id = question_id;
        }

        /**
         * Returns the title with each "&nbsp;" replaced by one space, e.g. "A&nbsp;&nbsp;B"
         * becomes "A  B". Null and blank values come back unchanged. The pattern has no regex
         * metacharacters, so replaceAll matches it literally, and only that exact lowercase form
         * is replaced. The field keeps the raw text, so anything that reads the field rather than
         * this getter still sees "&nbsp;".
         */
        public String getQuestion_title()
        {
            return StringUtil.isNotBlank(question_title) ? question_title.replaceAll("&nbsp;", " ") : question_title;
        }

        public void setQuestion_title(String question_title)
        {
            // The raw text is stored and only the getter rewrites it. A round trip therefore
            // changes the stored value: after setQuestion_title("A&nbsp;B"), calling
            // setQuestion_title(getQuestion_title()) stores "A B".
            this.question_title = question_title;
        }

        public String getQuestion_answer()
        {
            return question_answer;
        }

        public void setQuestion_answer(String question_answer)
        {
            this.question_answer = question_answer;
        }

        public String getCorrect_answer()
        {
            return correct_answer;
        }

        public void setCorrect_answer(String correct_answer)
        {
            this.correct_answer = correct_answer;
        }

        public String getCorrect_desc()
        {
            return correct_desc;
        }

        public void setCorrect_desc(String correct_desc)
        {
            this.correct_desc = correct_desc;
        }

        public String getDele_status()
        {
            return dele_status;
        }

        public void setDele_status(String dele_status)
        {
            this.dele_status = dele_status;
        }

        public String getQuestion_type()
        {
            return question_type;
        }

        public void setQuestion_type(String question_type)
        {
            this.question_type = question_type;
        }

        public String getK_subject_id()
        {
            return k_subject_id;
        }

        public void setK_subject_id(String k_subject_id)
        {
            this.k_subject_id = k_subject_id;
        }

        /**
         * Same "&nbsp;" to space replacement as getQuestion_title, applied to title. Null and
         * blank are returned unchanged.
         */
        public String getTitle()
        {
            return StringUtil.isNotBlank(title) ? title.replaceAll("&nbsp;", " ") : title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public Map<String, String> getAnswer()
        {
            return answer;
        }

        /**
         * Stores the caller's map reference, not a copy. Later puts by the caller show up through
         * getAnswer.
         */
        public void setAnswer(Map<String, String> answers)
        {
            this.answer = answers;
        }

    }

    /**
     * Reached through PaperSecondList.list. Unlike its parent, it has no title, type or detail
     * fields.
     */
    public class PaperSecondChild implements Serializable
    {

        private static final long serialVersionUID = -8413400687484656273L;
        private String id;
        private String question_id;
        private String question_title;
        /**
         * A map here, unlike the String question_answer in PaperSecondList. Keys and values are
         * stored as given, and the getter returns the same map.
         */
        private Map<String, String> question_answer;
        private String correct_answer;
        private String correct_desc;
        /**
         * Held as a plain String. Nothing in this class filters entries or changes behaviour based
         * on its value.
         */
        private String dele_status;

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getQuestion_id()
        {
            return question_id;
        }

        public void setQuestion_id(String question_id)
        {
            this.question_id = question_id;
        }

        /**
         * Unlike PaperSecondList, this returns the stored title as is, with any "&nbsp;" left in
         * place.
         */
        public String getQuestion_title()
        {
            return question_title;
        }

        public void setQuestion_title(String question_title)
        {
            this.question_title = question_title;
        }

        public Map<String, String> getQuestion_answer()
        {
            return question_answer;
        }

        public void setQuestion_answer(Map<String, String> question_answer)
        {
            this.question_answer = question_answer;
        }

        public String getCorrect_answer()
        {
            return correct_answer;
        }

        public void setCorrect_answer(String correct_answer)
        {
            this.correct_answer = correct_answer;
        }

        public String getCorrect_desc()
        {
            return correct_desc;
        }

        public void setCorrect_desc(String correct_desc)
        {
            this.correct_desc = correct_desc;
        }

        public String getDele_status()
        {
            return dele_status;
        }

        public void setDele_status(String dele_status)
        {
            this.dele_status = dele_status;
        }

    }
}
