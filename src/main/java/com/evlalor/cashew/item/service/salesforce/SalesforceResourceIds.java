package com.evlalor.cashew.item.service.salesforce;

import com.evlalor.hillrom.R;

/**
 * This is a class that provides resource identifiers to the Salesforce SDK.
 */
public final class SalesforceResourceIds extends com.salesforce.androidsdk.ui.p
{

	/**
	 * Returns the resource id of a string resource that is the Authenticator account type
	 */
	public int a(){
		// Each value is a constant from this app's generated R class, so renaming or removing one
		// of these resources breaks the build here.
		return R.string.account_type;
	}
	
	/**
	 * Returns the resource id of a layout that implements the login UI
	 */
	public int b(){
		return R.layout.sf__login;
	}
	
	/**
	 * Returns the resource id of a WebView that is used in the login UI
	 */
	public int c(){
		return R.id.sf__oauth_webview;
	}
	
	/**
	 * Returns the resource id of a string that is used for Error messages
	 */
	public int d(){
		return R.string.sf__generic_error;
	}
	
	/**
	 * Returns the resource id of a string that is used for the Authentication error title
	 */
	public int e(){
		return R.string.sf__generic_authentication_error_title;
	}
	
	/**
	 * Returns the resource id of a string that is used for Authentication messages
	 */
	public int f(){
		return R.string.sf__generic_authentication_error;
	}

	/**
	 * Returns the resource id of a layout that is used for the passcode screen
	 */
	public int g(){
		return R.layout.sf__passcode;
	}
	
	/**
	 * Returns the resource id of a view that is used for a passcode screen title
	 */
	public int h(){
		return R.id.sf__passcode_title;
	}
	
	/**
	 * Returns the resource id of a view that is used for a passcode error
	 */
	public int i(){
		return R.id.sf__passcode_error;
	}

	/**
	 * Returns the resource id of a view that is used for passcode instructions
	 */
	public int j(){
		return R.id.sf__passcode_instructions;
	}
	
	/**
	 * Returns the resource id of a view that is used for the passcode text
	 */
	public int k(){
		return R.id.sf__passcode_text;
	}

	/**
	 * Returns the resource id of a string element that is used for a passcode screen title 
	 * (for creating a passcode)
	 */
	public int l(){
		return R.string.sf__passcode_create_title;
	}
	
	/**
	 * Returns the resource id of a string element that is used for a passcode screen title 
	 * (for entering a passcode)
	 */
	public int m(){
		return R.string.sf__passcode_enter_title;
	}
	
	/**
	 * Returns the resource id of a string element that is used for a passcode screen title 
	 * (for confirming a passcode)
	 */
	public int n(){
		return R.string.sf__passcode_confirm_title;
	}
	
	/**
	 * Returns the resource id of a string element that is used for a passcode screen instructions 
	 * (for entering a passcode)
	 */
	public int o(){
		return R.string.sf__passcode_enter_instructions;
	}
	
	/**
	 * Returns the resource id of a string element that is used for a passcode screen instructions 
	 * (for creating a passcode)
	 */
	public int p(){
		return R.string.sf__passcode_create_instructions;
	}
	
	/**
	 * Returns the resource id of a string element that is used for a passcode screen instructions 
	 * (for confirming a passcode)
	 */
	public int q(){
		return R.string.sf__passcode_confirm_instructions;
	}
	
	/**
	 * Returns the resource id of a string element that is used when the passcode is too short
	 */
	public int r(){
		return R.string.sf__passcode_min_length;
	}

	/**
	 * Returns the resource id of a string element that is used when the passcode attempt fails
	 */
	public int s(){
		return R.string.sf__passcode_try_again;
	}

	/**
	 * Returns the resource id of a string element that is used for the final passcode attempt
	 */
	public int t(){
		return R.string.sf__passcode_final;
	}

	/**
	 * Returns the resource id of a string element that is used when the passcodes don't match
	 */
	public int u(){
		return R.string.sf__passcodes_dont_match;
	}
	
	/**
	 * Returns the resource id of a view that gets the label of a custom server URL
	 */
	public int v(){
		return R.id.sf__picker_custom_label;
	}

	/**
	 * Returns the resource id of a view that gets the value of a custom server URL
	 */
	public int w(){
		return R.id.sf__picker_custom_url;
	}

	/**
	 * Returns the resource id of a default custom server label
	 */
	public int x(){
		return R.string.sf__server_url_default_custom_label;
	}
	
	/**
	 * Returns the resource id of a default custom server URL
	 */
	public int y(){
		return R.string.sf__server_url_default_custom_url;
	}

	/**
	 * Returns the resource id of the text used in the header of the server URL screen
	 * (When you're adding a custom URL)
	 */
	public int z(){
		return R.string.sf__server_url_add_title;
	}

	/**
	 * Returns the resource id of the text used in the header of the server URL screen
	 * (When you're editing a custom URL)
	 */
	public int A(){
		return R.string.sf__server_url_edit_title;
	}
	
	/**
	 * Returns the resource id of the layout used to enter a custom server URL
	 */
	public int B(){
		return R.layout.sf__custom_server_url;
	}
	
	/**
	 * Returns the resource id of the custom server URL apply button
	 */
	public int C(){
		return R.id.sf__apply_button;
	}

	/**
	 * Returns the resource id of the custom server URL cancel button
	 */
	public int D(){
		return R.id.sf__cancel_button;
	}
	
	/**
	 * Returns the resource id of the invalid server URL message text
	 */
	public int E(){
		return R.string.sf__invalid_server_url;
	}

	/**
	 * Returns the resource id of the server selector group
	 */
	public int F(){
		return R.id.sf__server_list_group;
	}

	/**
	 * Returns the resource id of the layout used for choosing the server
	 */
	public int G(){
		return R.layout.sf__server_picker;
	}

	/**
	 * Returns the resource id of a string that is used for the production server label.
	 */
	public int H(){
		return R.string.sf__auth_login_production;
	}

	/**
	 * Returns the resource id of a string that is used for the sandbox server label.
	 */
	public int I(){
		return R.string.sf__auth_login_sandbox;
	}

	/**
	 * Returns the resource id of a menu used to clear a custom URL
	 */
	public int J(){
		// This is a menu resource id, not the R.id of the menu item returned by K.
		return R.menu.sf__clear_custom_url;
	}

	/**
	 * Returns the resource id of a menu selection used to clear a custom URL
	 */
	public int K(){
		return R.id.sf__menu_clear_custom_url;
	}

	/**
	 * Returns the resource id of an edit icon
	 */
	public int L(){
		return R.drawable.sf__edit_icon;
	}
	
	/**
	 * Returns the resource id of a view to show the custom server URL edit
	 */
	public int M(){
		return R.id.sf__show_custom_url_edit;
	}
	
}
