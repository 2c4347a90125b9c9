// Stand-in for janet-http's io.janet.body.ActionBody (janet-http is not served by any registry): the
// bytes of a request or response body with their mime type.
package io.janet.body;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActionBody {
    private final String mimeType;
    private final byte[] content;

    public ActionBody(String mimeType, byte[] content) {
        this.mimeType = mimeType;
        this.content = content;
    }

    public String mimeType() {
        return mimeType;
    }

    public byte[] getContent() {
        return content;
    }

    public long length() {
        return content.length;
    }

    public InputStream getContentStream() throws IOException {
        return new ByteArrayInputStream(content);
    }
}
