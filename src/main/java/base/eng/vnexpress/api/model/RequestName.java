/*
 * Integer ids for each kind of API request, grouped by range: article, tracking and subscription
 * requests below 20, recommendation and IP lookup in the 20s, account, saving and comment actions
 * in the 30s and 40s, notification registration at 50 and read history at 60.
 */
package base.eng.vnexpress.api.model;

public class RequestName {

    public static final int GET_HOME_ARTICLES = 0, GET_CATEGORY_ARTICLES = 1, SEARCH_ARTICLES = 2, GET_TOPIC_ARTICLES = 3,
            GET_ARTICLE_DETAIL = 4, GET_SAVED_ARTICLES_ID = 5, GET_SAVED_ARTICLES = 6, SEARCH_SAVED_ARTICLES = 7,
            TRACKING_PERSONAL = 8, SAVE_YOUR_NUMBER_OF_READING = 9, GET_YOUR_SUBCRIPTION_PACKAGE = 11, GET_YOUR_TRANSACTION = 12,
            GET_RECOMMEND_ARTICLES = 20, GET_IP_ADDRESS = 21,
            LOGIN = 30, REGISTER = 31, FORGOT_PASSWORD = 32, LOGIN_FACEBOOK = 33, LOGIN_GOOGLE = 34, UPDATE_SESSION = 35, UPDATE_SETTINGS = 36,
            SAVE_ARTICLE = 37, DELETE_SAVED_ARTICLE = 38, RENEW_JWT = 39, POST_COMMENT = 40, GET_COMMENT_ARTICLES = 41, GET_TOTAL_COMMENT = 42,
            REGISTER_NOTIFICATION = 50,
            GET_READ_ARTICLES = 60;

}
