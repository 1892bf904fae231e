/*
 * One header button toggles the page. With the Save label, a click asks the page to pass its
 * modified fields to the SalesforceActivity bridge; with any other label, it switches the page to
 * write mode and relabels the button Save.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.view.View;
import android.widget.Button;

import com.evlalor.hillrom.R;

final class SaveButtonListener implements View.OnClickListener {
   final SalesforceDetailsActivity activity;

   SaveButtonListener(SalesforceDetailsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Button button = (Button)view;
      // The button's label is the only mode state, so whatever code resets it to Edit also decides
      // what the next click does.
      if (button.getText().equals(this.activity.getString(R.string.save))) {
         SalesforceDetailsActivity.runJavascript(this.activity, "window.SalesforceActivity.getModifiedFields(tm.getModifiedFields());");
      } else {
         SalesforceDetailsActivity.runJavascript(this.activity, "tm.writeMode();");
         button.setText(R.string.save);
      }

   }
}
