// OAuth example: fetch a token from the stand-in token endpoint, then call a REST resource with it.
class Resource extends com.sollavik.rest.client.RestClient {
    com.sollavik.rest.common.pojo.RestStatus get(String url) throws Exception {
        var request = new com.sollavik.rest.client.RestfulRequest();
        request.setMethod(com.sollavik.rest.client.HttpMethod.GET);
        request.setPathUrl(url);
        return sendRequest(request, com.sollavik.rest.common.pojo.RestStatus.class);
    }
}
var client = new Resource();
client.setAuthenticationProvider(new com.sollavik.rest.client.oauth.OAuthPasswordTokenAuthenticationProvider(
        "http://127.0.0.1:8085/oauth/token", "client-id", "client-secret", "alice", "password"));
System.out.println(client.get("http://127.0.0.1:8085/oauth/resource").getUserMessage());
/exit
