// Stand-in for the backend API: one endpoint of the stand-in server, answering a parsed request with a JSON reply.
package standin;

import org.json.JSONObject;

public interface Api {
    JSONObject answer(Req r) throws Exception;
}
