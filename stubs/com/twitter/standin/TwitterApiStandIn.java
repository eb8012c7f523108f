// Stands in for Twitter's API (OAuth 1.0a sign-in and statuses/update) as a loopback HTTP server.
package com.twitter.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Issues request tokens, plays the user's approval at oauth/authorize (a redirect to the callback
 * with a verifier), trades a verified request token for an access token and keeps the statuses
 * posted with an access token. start() points twitter4j here through its system properties.
 */
public class TwitterApiStandIn implements HttpHandler {
    final HttpServer server;
    final SecureRandom random = new SecureRandom();
    final Map<String, String> callbacks = new HashMap<String, String>();
    final Map<String, String> verifiers = new HashMap<String, String>();
    final Map<String, String> accessTokens = new HashMap<String, String>();
    public final List<String> statuses = new Vector<String>();

    TwitterApiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static TwitterApiStandIn start() throws IOException {
        TwitterApiStandIn standIn = new TwitterApiStandIn();
        String base = "http://127.0.0.1:" + standIn.server.getAddress().getPort() + "/";
        System.setProperty("twitter4j.restBaseURL", base + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** Adds percent-encoded form pairs ("a=b&c=d"), or quoted ones (a="b", c="d"), to params. */
    static void decode(String text, Pattern pair, Map<String, String> params) throws IOException {
        Matcher m = pair.matcher(text == null ? "" : text);
        while (m.find()) params.put(URLDecoder.decode(m.group(1), "UTF-8"), URLDecoder.decode(m.group(2), "UTF-8"));
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        for (int c; (c = in.read()) != -1; ) body.write(c);
        Map<String, String> p = new HashMap<String, String>();
        decode(ex.getRequestHeaders().getFirst("Authorization"), Pattern.compile("(\\w+)=\"([^\"]*)\""), p);
        decode(ex.getRequestURI().getRawQuery(), Pattern.compile("([^&=]+)=([^&]*)"), p);
        decode(body.toString("UTF-8"), Pattern.compile("([^&=]+)=([^&]*)"), p);
        String token = p.get("oauth_token");
        if (path.equals("/oauth/request_token") && p.containsKey("oauth_callback")) {
            String requestToken = newToken();
            callbacks.put(requestToken, p.get("oauth_callback"));
            reply(ex, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + newToken() + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize") && callbacks.containsKey(token)) {
            String verifier = newToken();
            verifiers.put(token, verifier);
            ex.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
            reply(ex, 302, "");
        } else if (path.equals("/oauth/access_token") && verifiers.containsKey(token)
                && verifiers.get(token).equals(p.get("oauth_verifier"))) {
            verifiers.remove(token);
            callbacks.remove(token);
            String accessToken = "1001-" + newToken();
            String secret = newToken();
            accessTokens.put(accessToken, secret);
            reply(ex, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + secret + "&user_id=1001&screen_name=player");
        } else if (path.equals("/1.1/statuses/update.json") && accessTokens.containsKey(token) && p.containsKey("status")) {
            String status = p.get("status");
            statuses.add(status);
            System.out.println("Twitter stand-in: status posted: " + status);
            SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            reply(ex, 200, "{\"id\":" + statuses.size() + ",\"text\":" + JSONObject.quote(status) + ",\"created_at\":\""
                    + format.format(new Date()) + "\",\"user\":{\"id\":1001,\"screen_name\":\"player\"}}");
        } else {
            reply(ex, 401, "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}");
        }
    }

    static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
