// Stand-in for janet-http's io.janet.http.model.Header (janet-http is not served by any registry).
package io.janet.http.model;

public final class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
