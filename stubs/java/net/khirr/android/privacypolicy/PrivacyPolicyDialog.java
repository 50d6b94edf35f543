/*
 * Stands in for the privacy-policy dialog library's net.khirr.android.privacypolicy
 * PrivacyPolicyDialog (not served by Maven Central): an AlertDialog with the title, the policy
 * lines added, links to the terms of service and the privacy policy, and Accept / Cancel. Once
 * accepted it is not shown again until forceReset().
 */
package net.khirr.android.privacypolicy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicyDialog {

    private static final String PREFERENCES = "privacy_policy_dialog";
    private static final String ACCEPTED = "accepted";

    private final Context context;
    private final String termsOfServiceUrl;
    private final String privacyPolicyUrl;
    private final List<String> policyLines = new ArrayList<>();
    private String title = "Privacy Policy";

    public PrivacyPolicyDialog(Context context, String termsOfServiceUrl, String privacyPolicyUrl) {
        this.context = context;
        this.termsOfServiceUrl = termsOfServiceUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addPoliceLine(String line) {
        policyLines.add(line);
    }

    /** Forgets an earlier acceptance, so that show() shows the dialog again. */
    public void forceReset() {
        preferences().edit().remove(ACCEPTED).apply();
    }

    public void show() {
        if (preferences().getBoolean(ACCEPTED, false)) {
            return;
        }
        StringBuilder html = new StringBuilder();
        for (String line : policyLines) {
            html.append("&#8226; ").append(TextUtils.htmlEncode(line)).append("<br><br>");
        }
        html.append("By accepting you agree to the <a href=\"").append(TextUtils.htmlEncode(termsOfServiceUrl))
                .append("\">Terms of Service</a> and the <a href=\"").append(TextUtils.htmlEncode(privacyPolicyUrl))
                .append("\">Privacy Policy</a>.");
        TextView text = new TextView(context);
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding / 2, padding, 0);
        text.setText(Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scroll)
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> preferences().edit().putBoolean(ACCEPTED, true).apply())
                .setNegativeButton("Cancel", null)
                .show();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
