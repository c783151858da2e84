/*
 * Shows a crash report built from the "Message" and "Stack" strings in the launching intent's
 * extras. The report appears both as a toast and in the info text view.
 */
package valdarel.cardgame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

public class CrashWindow extends Activity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.crashwindow);

            TextView info = (TextView)findViewById(R.id.info);
            Bundle extra = getIntent().getExtras();
            String message = extra.getString("Message");
            String stack = extra.getString("Stack");
            StringBuilder sb = new StringBuilder(1000);

            sb.append("If you report, it will get fixed!\n\n");
            sb.append(message);
            sb.append("\n\n");
            sb.append("Stack Trace:\n");
            sb.append(stack);

            Toast.makeText(this, sb.toString(), 30).show();
            info.setText(sb.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If building or showing the report fails, a toast shows this exception's text
            // instead.
            Toast.makeText(this, e.toString(), 30).show();
        }
    }
}
