package com.evlalor.cashew.item.service.salesforce;

import com.evlalor.hillrom.R;
import com.salesforce.androidsdk.ui.SalesforceR;

/**
 * This is a class that provides resource identifiers to the Salesforce SDK.
 */
public final class SalesforceResourceIds extends SalesforceR
{

	/**
	 * Returns the resource id of a string resource that is the Authenticator account type
	 */
	public int stringAccountType(){
		// Each value is a constant from this app's generated R class, so renaming or removing one
		// of these resources breaks the build here.
		return R.string.account_type;
	}
	
	/**
	 * Returns the resource id of a layout that implements the login UI
	 */
	public int layoutLogin(){
		return R.layout.sf__login;
	}
	
	/**
	 * Returns the resource id of a WebView that is used in the login UI
	 */
	public int idLoginWebView(){
		return R.id.sf__oauth_webview;
	}
	
	/**
	 * Returns the resource id of a string that is used for Error messages
	 */
	public int stringGenericError(){
		return R.string.sf__generic_error;
	}
	
	/**
	 * Returns the resource id of a string that is used for the Authentication error title
	 */
	public int stringGenericAuthenticationErrorTitle(){
		return R.string.sf__generic_authentication_error_title;
	}
	
	/**
	 * Returns the resource id of a string that is used for Authentication messages
	 */
	public int stringGenericAuthenticationError(){
		return R.string.sf__generic_authentication_error;
	}

	/**
	 * Returns the resource id of a layout that is used for the passcode screen
	 */
	public int layoutPasscode(){
		return R.layout.sf__passcode;
	}
	
	/**
	 * Returns the resource id of a view that is used for a passcode screen title
	 */
	public int idPasscodeTitle(){
		return R.id.sf__passcode_title;
	}
	
	/**
	 * Returns the resource id of a view that is used for a passcode error
	 */
	public int idPasscodeError(){
		return R.id.sf__passcode_error;
	}

	/**
	 * Returns the resource id of a view that is used for passcode instructions
	 */
	public int idPasscodeInstructions(){
		return R.id.sf__passcode_instructions;
	}
	
	/**
	 * Returns the resource id of a view that is used for the passcode text
	 */
	public int idPasscodeText(){
		return R.id.sf__passcode_text;
	}

	/**
	 * Returns the resource id of a string element that is used for a passcode screen title 
	 * (for creating a passcode)
	 */
	public int stringPasscodeCreateTitle(){
		return R.string.sf__passcode_create_title;
	}
	
	/**
	 * Returns the resource id of a string element that is used for a passcode screen title 
	 * (for entering a passcode)
	 */
	public int stringPasscodeEnterTitle(){
		return R.string.sf__passcode_enter_title;
	}
	
	/**
	 * Returns the resource id of a string element that is used for a passcode screen title 
	 * (for confirming a passcode)
	 */
	public int stringPasscodeConfirmTitle(){
		return R.string.sf__passcode_confirm_title;
	}
	
	/**
	 * Returns the resource id of a string element that is used for a passcode screen instructions 
	 * (for entering a passcode)
	 */
	public int stringPasscodeEnterInstructions(){
		return R.string.sf__passcode_enter_instructions;
	}
	
	/**
	 * Returns the resource id of a string element that is used for a passcode screen instructions 
	 * (for creating a passcode)
	 */
	public int stringPasscodeCreateInstructions(){
		return R.string.sf__passcode_create_instructions;
	}
	
	/**
	 * Returns the resource id of a string element that is used for a passcode screen instructions 
	 * (for confirming a passcode)
	 */
	public int stringPasscodeConfirmInstructions(){
		return R.string.sf__passcode_confirm_instructions;
	}
	
	/**
	 * Returns the resource id of a string element that is used when the passcode is too short
	 */
	public int stringPasscodeMinLength(){
		return R.string.sf__passcode_min_length;
	}

	/**
	 * Returns the resource id of a string element that is used when the passcode attempt fails
	 */
	public int stringPasscodeTryAgain(){
		return R.string.sf__passcode_try_again;
	}

	/**
	 * Returns the resource id of a string element that is used for the final passcode attempt
	 */
	public int stringPasscodeFinal(){
		return R.string.sf__passcode_final;
	}

	/**
	 * Returns the resource id of a string element that is used when the passcodes don't match
	 */
	public int stringPasscodesDontMatch(){
		return R.string.sf__passcodes_dont_match;
	}
	
	/**
	 * Returns the resource id of a view that gets the label of a custom server URL
	 */
	public int idPickerCustomLabel(){
		return R.id.sf__picker_custom_label;
	}

	/**
	 * Returns the resource id of a view that gets the value of a custom server URL
	 */
	public int idPickerCustomUrl(){
		return R.id.sf__picker_custom_url;
	}

	/**
	 * Returns the resource id of a default custom server label
	 */
	public int stringServerUrlDefaultCustomLabel(){
		return R.string.sf__server_url_default_custom_label;
	}
	
	/**
	 * Returns the resource id of a default custom server URL
	 */
	public int stringServerUrlDefaultCustomUrl(){
		return R.string.sf__server_url_default_custom_url;
	}

	/**
	 * Returns the resource id of the text used in the header of the server URL screen
	 * (When you're adding a custom URL)
	 */
	public int stringServerUrlAddTitle(){
		return R.string.sf__server_url_add_title;
	}

	/**
	 * Returns the resource id of the text used in the header of the server URL screen
	 * (When you're editing a custom URL)
	 */
	public int stringServerUrlEditTitle(){
		return R.string.sf__server_url_edit_title;
	}
	
	/**
	 * Returns the resource id of the layout used to enter a custom server URL
	 */
	public int layoutCustomServerUrl(){
		return R.layout.sf__custom_server_url;
	}
	
	/**
	 * Returns the resource id of the custom server URL apply button
	 */
	public int idApplyButton(){
		return R.id.sf__apply_button;
	}

	/**
	 * Returns the resource id of the custom server URL cancel button
	 */
	public int idCancelButton(){
		return R.id.sf__cancel_button;
	}
	
	/**
	 * Returns the resource id of the invalid server URL message text
	 */
	public int stringInvalidServerUrl(){
		return R.string.sf__invalid_server_url;
	}

	/**
	 * Returns the resource id of the server selector group
	 */
	public int idServerListGroup(){
		return R.id.sf__server_list_group;
	}

	/**
	 * Returns the resource id of the layout used for choosing the server
	 */
	public int layoutServerPicker(){
		return R.layout.sf__server_picker;
	}

	/**
	 * Returns the resource id of a string that is used for the production server label.
	 */
	public int stringAuthLoginProduction(){
		return R.string.sf__auth_login_production;
	}

	/**
	 * Returns the resource id of a string that is used for the sandbox server label.
	 */
	public int stringAuthLoginSandbox(){
		return R.string.sf__auth_login_sandbox;
	}

	/**
	 * Returns the resource id of a menu used to clear a custom URL
	 */
	public int menuClearCustomUrl(){
		// This is a menu resource id, not the R.id of the menu item returned by idMenuClearCustomUrl.
		return R.menu.sf__clear_custom_url;
	}

	/**
	 * Returns the resource id of a menu selection used to clear a custom URL
	 */
	public int idMenuClearCustomUrl(){
		return R.id.sf__menu_clear_custom_url;
	}

	/**
	 * Returns the resource id of an edit icon
	 */
	public int drawableEditIcon(){
		return R.drawable.sf__edit_icon;
	}
	
	/**
	 * Returns the resource id of a view to show the custom server URL edit
	 */
	public int idShowCustomUrlEdit(){
		return R.id.sf__show_custom_url_edit;
	}
	
}
