/*
 * Public fields for one purchase; orderType tells whether exam or cert carries its details, and
 * each nested bean exposes its name through getName.
 */
package com.tordenex.education.bean;

/** One purchase: orderType 1 an exam paper, 2 a certificate. */
public class MyBuyBean {
    public int orderType;
    public ExamBean exam;
    public CertBean cert;

    public static class ExamBean {
        public String name;
        public int examid;
        public int etype;

        public String getName() {
            return name;
        }
    }

    public static class CertBean {
        public String name;

        public String getName() {
            return name;
        }
    }
}
