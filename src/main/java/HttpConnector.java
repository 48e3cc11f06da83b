import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends a query to the registration check with an HTTP GET on a thread of its own, and hands the
 * body of the answer, or the failure to get it, to the RegistrationScreen.
 */
public final class HttpConnector implements Runnable {

    private RegistrationScreen target;
    private String query;

    public HttpConnector(RegistrationScreen target) {
        this.target = target;
    }

    public final void send(String query, RegistrationScreen target) {
        this.query = query;
        this.target = target;
        new Thread(this).start();
    }

    public void run() {
        String body = null;
        HttpConnection connection = null;
        InputStream stream = null;
        try {
            connection = (HttpConnection) Connector.open(target.url + query);
            stream = connection.openInputStream();
            StringBuffer content = new StringBuffer();
            for (int c = stream.read(); c != -1; c = stream.read()) content.append((char) c);
            body = content.toString();
        } catch (Exception e) {
            System.out.println("HttpConnector: " + e);
        } finally {
            try {
                if (stream != null) stream.close();
                if (connection != null) connection.close();
            } catch (Exception e) {
            }
        }
        if (body == null) target.onConnectionError();
        else target.handleResponse(body);
    }
}
