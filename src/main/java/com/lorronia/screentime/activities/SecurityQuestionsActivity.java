/*
 * Lets the user set a security question and answer, or answer the stored question to get back to
 * the lock settings. In setup mode a question is picked from six listed ones, or typed after
 * choosing the last entry, "other". Text watchers keep questionText and answerText current, and
 * submitAnswer validates the fields before saveQuestionAndAnswer stores both in AppPref. In
 * forget-password mode, chosen by an intent extra, the stored question is shown read-only and a
 * matching answer opens LockTypeActivity. initViews runs the setup steps in an order where later
 * steps read what earlier ones prepared.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;
import app.util.AdsHelper;
import app.ui.autocomplete.SearchAutoCompleteView;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.storage.AppPref;

import java.util.ArrayList;
import java.util.Objects;

public class SecurityQuestionsActivity extends SmartBaseActivity {
  @BindView(R.id.spSecType)
  SearchAutoCompleteView spSecType;
  @BindView(R.id.edtOther)
  AppCompatEditText edtOther;
  @BindView(R.id.edtAnswer)
  AppCompatEditText edtAnswer;
  @BindView(R.id.tvOk)
  AppCompatTextView tvOk;
  @BindView(R.id.tvSelectedQuestion)
  AppCompatTextView tvSelectedQuestion;
  @BindView(R.id.flAds)
  FrameLayout flAds;
  AppPref appPref;
  Toolbar toolbar;
  /**
   * Chooses forget-password mode; it is set only from the intent in readIntentExtras and read by
   * submitAnswer.
   */
  boolean isForgetPassword;
  boolean isQuestionChangeFlow;
  public ArrayList<String> securityQuestions = new ArrayList<>();
  /**
   * Trimmed copies of the chosen question and the answer. They start empty, the watchers keep them
   * current, and saveQuestionAndAnswer stores them.
   */
  String questionText = "", answerText = "";

  /**
   * Without the extras both flags stay false and setup mode is used. This method uses toolbar,
   * which only setupActionBar assigns, so that must have run first; it also reads appPref, which
   * initViews sets just before calling it.
   */
  private void readIntentExtras() {
    if (getIntent().hasExtra("isForgetPassword")) {
      isForgetPassword = getIntent().getBooleanExtra("isForgetPassword", true);
      toolbar.setVisibility(View.GONE);
    }
    if (getIntent().hasExtra("isChange")) {
      isQuestionChangeFlow = getIntent().getBooleanExtra("isChange", true);
    }
    // Hides the picker and the custom question field and shows the stored question, or empty text
    // if none is stored.
    if (isForgetPassword) {
      spSecType.setVisibility(View.GONE);
      edtOther.setVisibility(View.GONE);
      tvSelectedQuestion.setVisibility(View.VISIBLE);
      edtAnswer.setText("");
      tvSelectedQuestion.setText(appPref.getValue("SECURITY_QUESTION", ""));
    }
  }

  @Override
  protected Integer getLayoutResId() {
    return R.layout.activity_security_questions;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1342 is the request code of the change flow in submitAnswer. Whatever result
    // LockTypeActivity returns, SettingsActivity is brought back with CLEAR_TOP, which closes the
    // activities above it if it is already in the task.
    if (requestCode == 1342) {
      Intent intent = new Intent(this, SettingsActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
  }

  @OnClick({R.id.tvOk})
  public void onViewClicked(View view) {
    int id = view.getId();
    if (id == R.id.tvOk) {
      submitAnswer();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(getString(R.string.security_question));
    initViews();
  }

  private void initViews() {
    AdsHelper.loadBannerAd(flAds, false, this, "Security Question Screen");
    appPref = AppPref.getInstance(this);
    readIntentExtras();
    addSecurityQuestions();
    setUpQuestionPicker();
    watchQuestionAndAnswer();
  }

  /**
   * Keeps questionText and answerText trimmed and in step with the fields. saveQuestionAndAnswer
   * saves these values.
   */
  private void watchQuestionAndAnswer() {
    edtOther.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, whether or not "other" is chosen; the picker watcher overwrites
        // questionText when a listed question is picked.
        questionText = Objects.requireNonNull(edtOther.getText()).toString().trim();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    edtAnswer.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // This also runs when the picker watcher empties the answer field, which resets answerText
        // to empty.
        answerText = Objects.requireNonNull(edtAnswer.getText()).toString().trim();
      }
    });
  }

  /**
   * Forget-password mode needs a non-blank answer that equals the stored one after trimming, with
   * case counting: with "Blue" stored, " Blue " passes and "blue" fails. Setup mode needs
   * non-blank picker text, custom question text when "other" is chosen, and a non-blank answer.
   * Each failed check sets an error on a field and saves nothing.
   */
  private void submitAnswer() {
    if (isForgetPassword) {
      if (Objects.requireNonNull(edtAnswer.getText()).toString().trim().length() > 0) {
        if (appPref.getValue("SECURITY_ANSWER", "").equals(edtAnswer.getText().toString().trim())) {
          // The change flow waits for result 1342; otherwise openLockType starts LockTypeActivity
          // directly.
          if (isQuestionChangeFlow) {
            Intent intent = new Intent(this, LockTypeActivity.class);
            startActivityForResult(intent, 1342);
          } else {
            openLockType();
          }
        } else {
          edtAnswer.setError(getString(R.string.correct_security_ans));
        }
      } else {
        edtAnswer.setError(getString(R.string.answer_err));
      }
    } else {
      if (spSecType.getText().toString().trim().length() < 1) {
        spSecType.setError(getString(R.string.select_security_question));
      } else {
        // "other" is matched by its string resource text, the same text that addSecurityQuestions
        // puts last in the list.
        if (spSecType.getText().toString().trim().equals(getString(R.string.other))) {
          if (Objects.requireNonNull(edtOther.getText()).length() < 1) {
            spSecType.setError(getString(R.string.type_security_question));
          } else {
            if (Objects.requireNonNull(edtAnswer.getText()).toString().trim().length() > 0) {
              saveQuestionAndAnswer();
            } else {
              edtAnswer.setError(getString(R.string.answer_err));
            }
          }
        } else {
          if (Objects.requireNonNull(edtAnswer.getText()).toString().trim().length() > 0) {
            saveQuestionAndAnswer();
          } else {
            edtAnswer.setError(getString(R.string.answer_err));
          }
        }
      }
    }
  }

  /**
   * With CLEAR_TOP, if LockTypeActivity is already in the task, the activities above it are
   * closed.
   */
  private void openLockType() {
    Intent intent = new Intent(SecurityQuestionsActivity.this, LockTypeActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * This method runs no checks, because submitAnswer validates first. It stores the watcher
   * copies, which are already trimmed, and onBackPressed then closes the screen.
   */
  private void saveQuestionAndAnswer() {
    appPref.setValue("SECURITY_QUESTION", questionText);
    appPref.setValue("SECURITY_ANSWER", answerText);
    onBackPressed();
  }

  private void setUpQuestionPicker() {
    // The adapter is backed by securityQuestions, so addSecurityQuestions must fill the list
    // before this runs.
    final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_catagory, securityQuestions);
    adapter.setDropDownViewResource(R.layout.layout_drop_down_spinner);
      spSecType.setAdapter(adapter);
      spSecType.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          // A listed question is copied into questionText. For "other", questionText is taken
          // from edtOther, whose watcher keeps it in step. Any change of question clears the answer.
          if (spSecType.getText().toString().equals(getString(R.string.other))) {
            edtOther.setVisibility(View.VISIBLE);
            questionText = Objects.requireNonNull(edtOther.getText()).toString().trim();
          } else {
            edtOther.setVisibility(View.GONE);
            questionText = spSecType.getText().toString().trim();
          }
          edtAnswer.setText("");
        }
      });
  }

  /**
   * Adds six listed questions and then "other" last. The code finds "other" by its text, not by
   * its position.
   */
  private void addSecurityQuestions() {
    securityQuestions.add(getString(R.string.que1));
    securityQuestions.add(getString(R.string.que2));
    securityQuestions.add(getString(R.string.que3));
    securityQuestions.add(getString(R.string.que4));
    securityQuestions.add(getString(R.string.que5));
    securityQuestions.add(getString(R.string.que6));
    securityQuestions.add(getString(R.string.other));
  }

  @Override
  protected void setupActionBar(ActionBar ab, Toolbar toolbar, ActionBarDrawerToggle toggle) {
    // Kept so that readIntentExtras can hide the toolbar in forget-password mode.
    this.toolbar = toolbar;
    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(view -> onBackPressed());
  }

  @Override
  protected OnCompleteListener getConsentCallback() {
    return null;
  }
}
