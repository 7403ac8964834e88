/*
 * Rates a password on a 0 to 3 scale and shows the result. checkPasswordStrength scores five
 * criteria and maps the score to 1, 2 or 3; checkPassword and checkPasswordWeakDrawer first map an
 * empty string to 0, and checkPassword then sets a label's text and colour and fills one, two or
 * three progress bars.
 */
package dalrafen;

import java.awt.Color;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class PasswordStrengthStatus {

    private static ResourceBundle words;

    /**
     * A null password throws NullPointerException at isEmpty; each bar is set to 0 or 100, so
     * under JProgressBar's default 0 to 100 range it is either empty or full.
     */
    public static void checkPassword(String passwordInputed, JLabel tvSafe, JProgressBar pb1, JProgressBar pb2, JProgressBar pb3) {
        words = ResourceBundle.getBundle("words");

        int type;

        if (passwordInputed.isEmpty()) {
            type = 0;
        } else {
            type = checkPasswordStrength(passwordInputed);
        }

        if (type == 1) {
            tvSafe.setText(words.getString("debole"));
            tvSafe.setForeground(new Color(255, 77, 77));
            pb1.setValue(100);
            pb1.setForeground(new Color(255, 77, 77));
            pb2.setValue(0);
            pb3.setValue(0);
        } else if (type == 2) {
            tvSafe.setText(words.getString("medium"));
            tvSafe.setForeground(new Color(255, 176, 77));
            pb1.setValue(100);
            pb1.setForeground(new Color(255, 77, 77));
            pb2.setValue(100);
            pb2.setForeground(new Color(255, 176, 77));
            pb3.setValue(0);
        } else if (type == 3) {
            tvSafe.setText(words.getString("forte"));
            tvSafe.setForeground(new Color(88, 195, 89));
            pb1.setValue(100);
            pb1.setForeground(new Color(255, 77, 77));
            pb2.setValue(100);
            pb2.setForeground(new Color(255, 176, 77));
            pb3.setValue(100);
            pb3.setForeground(new Color(88, 195, 89));
        } else { // nessuno
            pb1.setValue(0);
            pb2.setValue(0);
            pb3.setValue(0);
            tvSafe.setText("");
        }
    }

    public static int checkPasswordWeakDrawer(String passwordInputed) {

        int type;

        if (passwordInputed.isEmpty()) {
            type = 0;
        } else {
            type = checkPasswordStrength(passwordInputed);
        }

        return type;
    }

    public static int checkPasswordStrength(String password) {
        int score = 0;
        if (password.length() >= 8) {
            score++;
        }
        // Comparing with the lower- and upper-cased copies detects any character that changes
        // case, so digits and symbols count toward neither check.
        boolean hasUppercase = !password.equals(password.toLowerCase());
        if (hasUppercase) {
            score++;
        }
        boolean hasLowercase = !password.equals(password.toUpperCase());
        if (hasLowercase) {
            score++;
        }
        boolean hasDigit = password.matches(".*\\d.*");
        if (hasDigit) {
            score++;
        }
        // Any character outside ASCII letters and digits counts, including spaces and accented
        // letters.
        boolean hasSpecialChar = !password.matches("[A-Za-z0-9]*");
        if (hasSpecialChar) {
            score++;
        }
        // "password" scores 2 (length, lowercase) and returns 1; "Password1" scores 4 and returns
        // 2; "Password1!" scores 5 and returns 3.
        if (score < 3) {
            return 1; // Weak password
        } else if (score < 5) {
            return 2; // Average password
        } else {
            return 3; // Strong password
        }
    }

}
