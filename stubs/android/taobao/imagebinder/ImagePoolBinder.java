// Stand-in for the image-pool binder: it keeps no image pool, so there is nothing to bind or free.
package android.taobao.imagebinder;

import android.app.Application;

public class ImagePoolBinder {
    public ImagePoolBinder(String name, Application application, int poolType, int priority) {
    }

    public void destroy() {
    }
}
