// Stand-in for support-v4's LruCache under its mangled name: hands on to the served LruCache.
package android.support.v4.b;

import android.support.v4.util.LruCache;

public class c<K, V> extends LruCache<K, V> {
	public c(int maxSize) {
		super(maxSize);
	}
}
