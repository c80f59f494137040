/*
 * Course comment made of two parts, the review itself and the user who wrote it. Each part is a
 * nested class that matches one JSON object in the sample above.
 */
package com.elvozo.modle;

/**
 * 课程评论
 */
public class CommentModel {

    /**
     * review : {"reviewId":6,"targetId":194,"userId":37,"addTime":1460183450,"review":"嗯哪，赞一下\r\n","score":4}
     * user : {"loginname":"","logoUrl":"","userType":99}
     */

    public Review review;
    public User user;





    /**
     * Inner non-static class, so creating one outside a parser needs an enclosing CommentModel
     * instance.
     */
    public class Review {
        /**
         * reviewId : 6
         * targetId : 194
         * userId : 37
         * addTime : 1460183450
         * review : 嗯哪，赞一下

         * score : 4
         */

        public String reviewId;
        public String targetId;
        public String userId;
        public String addTime;
        public String review;
        /**
         * Whole-number score, 4 in the sample.
         */
        public int score;
    }

    public class User {
        /**
         * loginname :
         * logoUrl :
         * userType : 99
         */

        public String loginname;
        public String logoUrl;
        public int userType;
    }
}
