/*
 * Holds one immutable int length set at construction; the no-argument constructor and the shared
 * DEFAULT instance use -1.
 */
package app.net.entity;

import org.apache.http.entity.c_2;

public class ContentLengthEntity implements c_2 {

    private final int length;

    public ContentLengthEntity(int length) {
        this.length = length;
    }

    public ContentLengthEntity() {
        this(-1);
    }

    public static final ContentLengthEntity DEFAULT = new ContentLengthEntity();
}
