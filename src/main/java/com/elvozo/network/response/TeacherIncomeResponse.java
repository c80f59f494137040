/*
 * Holds the parsed income summary: status tells success, week and total stay as text, and
 * lstIncome holds one LstIncomeBean per record.
 */
package com.elvozo.network.response;

import com.elvozo.network.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply of teacher/income: status "0" on success, this week's and the total income, and the
 * income records.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TeacherIncomeResponse {

    private String status;
    private String week;
    private String total;
    /**
     * Starts as an empty list rather than null; getLstIncome hands out this same list, not a copy.
     */
    private List<LstIncomeBean> lstIncome = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getWeek() {
        return week;
    }

    public String getTotal() {
        return total;
    }

    public List<LstIncomeBean> getLstIncome() {
        return lstIncome;
    }

    /**
     * One income record; ordertime is in epoch milliseconds.
     */
    public static class LstIncomeBean {
        /**
         * A long, since epoch milliseconds pass int's maximum of 2,147,483,647 after under 25
         * days.
         */
        private long ordertime;
        private String subject;
        private String price;

        public long getOrdertime() {
            return ordertime;
        }

        public String getSubject() {
            return subject;
        }

        public String getPrice() {
            return price;
        }
    }
}
