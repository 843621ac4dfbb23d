// Stand-in for JMessage's internal ProtocolResponse: a decoded answer of the chat service.
package cn.jpush.im.android.protocol.im.request.response;

public class ProtocolResponse {
    private final Object body;

    public ProtocolResponse(Object body) {
        this.body = body;
    }

    public Object getBody() {
        return body;
    }
}
