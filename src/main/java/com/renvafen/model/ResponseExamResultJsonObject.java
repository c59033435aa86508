/*
 * Models an exam result response: a code and a message plus a MyExamResultDetail with scores,
 * timing, the answer map and comparison figures. Unlike the other response classes, neither this
 * class nor its nested class implements Serializable, and most scores here are ints rather than
 * Strings. MyExamResultDetail is an inner class, so it can only be created through an enclosing
 * ResponseExamResultJsonObject.
 */
package com.renvafen.model;

import java.util.List;
import java.util.Map;

public class ResponseExamResultJsonObject
{
    private String code;

    private String message;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Declared after the code and message accessors but works the same way: it is null until
     * setData is called.
     */
    private MyExamResultDetail data;

    public MyExamResultDetail getData()
    {
        return data;
    }

    public void setData(MyExamResultDetail data)
    {
        this.data = data;
    }

    public class MyExamResultDetail
    {

        private String goodsCode;

        private String userCode;

        private String paperCode;

        /**
         * Keyed by Integer, unlike the String-keyed maps elsewhere. A lookup with a String key
         * such as "1" finds nothing.
         */
        private Map<Integer, String> userAnswerMap;

        private String paperName;

        private String submitTime;

        /**
         * totalScore, userScore, userTimeNum, passScore and subjectAvgScore are ints that default
         * to 0 when never set. A real 0 cannot be told apart from a missing value, and any
         * fractional part is dropped before it gets here.
         */
        private int totalScore;

        private int userScore;

        private int userTimeNum;

        private int passScore;// 及格分数

        /**
         * Kept as text rather than a number, so no range such as 0 to 100 is enforced.
         */
        private String thanOtherPercent; // 超越了百分之多少的人

        /**
         * Entries are Strings in the order supplied, and the getter returns the same list.
         */
        private List<String> userScoreRecord;// 用户测验成绩

        private int subjectAvgScore;// 科目平均成绩

        /**
         * Both keys and values are Strings. Scores in this map need parsing, unlike the int fields
         * above.
         */
        private Map<String, String> subjectSingleScore;

        public String getGoodsCode()
        {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode)
        {
            this.goodsCode = goodsCode;
        }

        public String getUserCode()
        {
            return userCode;
        }

        public void setUserCode(String userCode)
        {
            this.userCode = userCode;
        }

        public String getPaperCode()
        {
            return paperCode;
        }

        public void setPaperCode(String paperCode)
        {
            this.paperCode = paperCode;
        }

        public Map<Integer, String> getUserAnswerMap()
        {
            return userAnswerMap;
        }

        public void setUserAnswerMap(Map<Integer, String> userAnswerMap)
        {
            this.userAnswerMap = userAnswerMap;
        }

        public String getPaperName()
        {
            return paperName;
        }

        public void setPaperName(String paperName)
        {
            this.paperName = paperName;
        }

        public String getSubmitTime()
        {
            return submitTime;
        }

        public void setSubmitTime(String submitTime)
        {
            this.submitTime = submitTime;
        }

        public int getTotalScore()
        {
            return totalScore;
        }

        public void setTotalScore(int totalScore)
        {
            this.totalScore = totalScore;
        }

        public int getUserScore()
        {
            return userScore;
        }

        public void setUserScore(int userScore)
        {
            this.userScore = userScore;
        }

        public int getUserTimeNum()
        {
            return userTimeNum;
        }

        public void setUserTimeNum(int userTimeNum)
        {
            this.userTimeNum = userTimeNum;
        }

        public int getPassScore()
        {
            return passScore;
        }

        public void setPassScore(int passScore)
        {
            this.passScore = passScore;
        }

        public String getThanOtherPercent()
        {
            return thanOtherPercent;
        }

        public void setThanOtherPercent(String thanOtherPercent)
        {
            this.thanOtherPercent = thanOtherPercent;
        }

        public List<String> getUserScoreRecord()
        {
            return userScoreRecord;
        }

        public void setUserScoreRecord(List<String> userScoreRecord)
        {
            this.userScoreRecord = userScoreRecord;
        }

        public int getSubjectAvgScore()
        {
            return subjectAvgScore;
        }

        public void setSubjectAvgScore(int subjectAvgScore)
        {
            this.subjectAvgScore = subjectAvgScore;
        }

        public Map<String, String> getSubjectSingleScore()
        {
            return subjectSingleScore;
        }

        public void setSubjectSingleScore(Map<String, String> subjectSingleScore)
        {
            this.subjectSingleScore = subjectSingleScore;
        }
    }
}
