/*
 * Static helpers that build strings with StringBuilder, log an exception's text through
 * DataAccess, read trimmed EditText input and attach an InputWatcher to an EditSpinner. None of
 * them keeps state between calls.
 */
package app.ui.helper;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import app.dbaccess.DataAccess;

import com.huawei.paa.tools.EditSpinner;
import com.huawei.paa.ui.MainViewActivity;
import com.huawei.paa.ui.layer7.SetAntennaData;

public class UiHelper {
  /**
   * Returns the whole builder text, not just the two pieces: a builder already holding x gives xab
   * for a and b. ParcelWriter passes a fresh builder, so its result is the prefix plus two spaces.
   */
  public static String appendAll(StringBuilder builder, String first, String second) {
    builder.append(first);
    builder.append(second);
    return builder.toString();
  }

  public static void appendAntennaName(StringBuilder builder, String option, SetAntennaData setAntennaData,
                                          int resId, String name) {
    builder.append(option);
    builder.append(setAntennaData.getFieldName(resId));
    builder.append(name);
  }

  /**
   * Logs everything in the builder, so any text appended before the call becomes the start of the
   * logged message.
   */
  public static void appendError(Exception exception, StringBuilder builder) {
    builder.append(exception.toString());
    DataAccess.logError(builder.toString());
  }

  public static void appendLocalized(StringBuilder builder, String option, String name, MainViewActivity mainViewActivity,
                                     int resId) {
    builder.append(option);
    builder.append(name);
    builder.append(mainViewActivity.padField(mainViewActivity.getString(resId)));
  }

  public static void appendResource(StringBuilder builder, String first, String second, SetAntennaData setAntennaData,
                                    int resId) {
    builder.append(first);
    builder.append(second);
    builder.append(setAntennaData.getString(resId));
  }

  public static String concat(String first, String second) {
    StringBuilder builder = new StringBuilder();
    builder.append(first);
    builder.append(second);
    return builder.toString();
  }

  /**
   * A null fragment or string is appended as the text null, because StringBuilder.append converts
   * it with String.valueOf.
   */
  public static String concatWithFragment(String first, Fragment fragment, String second) {
    StringBuilder builder = new StringBuilder();
    builder.append(first);
    builder.append(fragment);
    builder.append(second);
    return builder.toString();
  }

  public static void bindSpinnerWatcher(SetAntennaData setAntennaData, EditSpinner editSpinner) {
    // The watcher is an inner-class instance tied to setAntennaData.
    editSpinner.addTextChangedListener(setAntennaData.new InputWatcher(editSpinner));
  }

  public static String getTrimmedText(EditText editText) {
    return editText.getText().toString().trim();
  }

  public static StringBuilder newBuilder(String name) {
    StringBuilder builder = new StringBuilder();
    builder.append(name);
    return builder;
  }
}
