// Stand-in for support-v4's CursorAdapter under its mangled name: routes the served CursorAdapter's hooks to the mangled methods the app overrides.
package android.support.v4.c;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;

public abstract class a extends CursorAdapter {
	public a(Context context) {
		super(context, null, 0);
	}

	/** newView */
	public abstract View a(Context context, Cursor cursor, ViewGroup parent);

	/** bindView */
	public abstract void a(View view, Cursor cursor);

	/** convertToString */
	public CharSequence b(Cursor cursor) {
		return super.convertToString(cursor);
	}

	/** runQueryOnBackgroundThread */
	public Cursor a(CharSequence constraint) {
		return super.runQueryOnBackgroundThread(constraint);
	}

	/** getFilterQueryProvider */
	public FilterQueryProvider b() {
		return getFilterQueryProvider();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return a(context, cursor, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		a(view, cursor);
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return b(cursor);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return a(constraint);
	}
}
