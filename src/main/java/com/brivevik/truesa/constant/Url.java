/*
 * Holds endpoint strings; most are built by appending paths to server_base_url, while a few name
 * their own absolute hosts and do not follow server.
 */
package com.brivevik.truesa.constant;

public class Url {
    public static final String env = "Prod V2";
    public static final String server = "sitegate.example";
    public static final String server_base_url = "https://" + Url.server;

    public static final String authorization_server_url = server_base_url + "/truesa/api/bpmn/truesa-enrollment-1";

    public static final String fido_server_path = "/oxauth/restv1/fido2";

    public static final String log_url = server_base_url + "/log";
    public static final String taulock_log_url = server_base_url + "/lock/taulock/saLockActivityLogs";
    /**
     * Unlike the final constants above, these fields are not final, so code may reassign them at
     * runtime.
     */
    public static String url_accepted = server_base_url + "/truesa/api/site/request/approved";

    public static String url_history = server_base_url + "/truesa/api/site/request/historical";

    public static String url_assigned = server_base_url + "/truesa/api/site/request/assigned";
    public static String url_app_config = server_base_url + "/truetrack/api/track/config";
    /**
     * Ends in id= so the id value is appended directly to form the request.
     */
    public static String url_team_check_in_list = server_base_url + "/truesa/api/site/request/get?id=";
    public static String url_enrollment = "https://auth.example/api/bpmn/enrollment-1";
    /**
     * Activation links on this host are short links that are expanded first.
     */
    public static String activation_link_host = "auth.example";
    /**
     * The caller appends the URL-encoded query.
     */
    public static String url_site_search = "https://sar-portal.example/api/site/search?id=";
    public static String url_chat_query = "https://chat-backend.example/query";
    /**
     * Same path as taulock_log_url but on a fixed host, so changing server does not affect it.
     */
    public static String url_taulock_activity_logs = "https://locks.example/lock/taulock/saLockActivityLogs";

}
