package request;

/**
 * Base of the requests sent to the campaign server. A request built on another one (SyncRequest,
 * UisRequest) starts from a copy of it.
 */
public class BaseRequest {

    public BaseRequest() {
    }

    public BaseRequest(BaseRequest baseRequest) {
    }
}
