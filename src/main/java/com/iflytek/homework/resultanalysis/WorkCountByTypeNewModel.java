/*
 * Holds a response for homework counts by type: a response time and a DataBean. The DataBean
 * carries one WorkcountBean with four integer counts and one SubmitperBean with on-time, late and
 * not-submitted percentages. Every field has a plain getter and setter and no other logic. Values
 * that are never set stay 0 for numbers and null for the nested beans.
 */
package com.iflytek.homework.resultanalysis;

import com.iflytek.commonlibrary.common.BaseModel;

public class WorkCountByTypeNewModel extends BaseModel
{
    private long responsetime;
    /**
     * Null until setData is called, so callers of getData must handle null.
     */
    private DataBean data;

    public DataBean getData()
    {
        return data;
    }

    public void setData(DataBean data)
    {
        this.data = data;
    }

    public long getResponsetime()
    {
        return responsetime;
    }

    public void setResponsetime(long responsetime)
    {
        this.responsetime = responsetime;
    }

    public static class DataBean
    {
        /**
         * Both nested beans start null and are only filled through their setters.
         */
        private WorkcountBean workcount;
        private SubmitperBean submitper;

        public WorkcountBean getWorkcount()
        {
            return workcount;
        }

        public void setWorkcount(WorkcountBean workcount)
        {
            this.workcount = workcount;
        }

        public SubmitperBean getSubmitper()
        {
            return submitper;
        }

        public void setSubmitper(SubmitperBean submitper)
        {
            this.submitper = submitper;
        }

        /**
         * Four independent counters named kypc, jdjc, rczy and tblx; nothing here sums, compares
         * or checks them.
         */
        public static class WorkcountBean
        {
            private int kypc;
            private int jdjc;
            private int rczy;
            private int tblx;

            public int getKypc()
            {
                return kypc;
            }

            public void setKypc(int kypc)
            {
                this.kypc = kypc;
            }

            public int getJdjc()
            {
                return jdjc;
            }

            public void setJdjc(int jdjc)
            {
                this.jdjc = jdjc;
            }

            public int getRczy()
            {
                return rczy;
            }

            public void setRczy(int rczy)
            {
                this.rczy = rczy;
            }

            public int getTblx()
            {
                return tblx;
            }

            public void setTblx(int tblx)
            {
                this.tblx = tblx;
            }
        }

        /**
         * Three percentages kept as doubles; nothing here enforces that they add up to 100 or lie
         * in any range.
         */
        public static class SubmitperBean
        {
            private double ontimePer;
            private double latePer;
            private double notsubmitPer;

            public double getOntimePer()
            {
                return ontimePer;
            }

            public void setOntimePer(double ontimePer)
            {
                this.ontimePer = ontimePer;
            }

            public double getLatePer()
            {
                return latePer;
            }

            public void setLatePer(double latePer)
            {
                this.latePer = latePer;
            }

            public double getNotsubmitPer()
            {
                return notsubmitPer;
            }

            public void setNotsubmitPer(double notsubmitPer)
            {
                this.notsubmitPer = notsubmitPer;
            }
        }
    }
}
