/*
 * Finds the sign-in form's views once in the constructor and keeps them in step with a model and a
 * config. setModel hands focus, typing and clicks to the model and subscribes to its property
 * changes. Each burst of changes leads to a single bindModel pass posted to the main looper.
 * setConfig is separate and only toggles visibility. inflate is the entry point and builds the
 * binding with a null binding component and zero local fields.
 */
package co.tallato.databinding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import co.tallato.authentication.signin.binding.SignInBindingAdapter;
import co.tallato.authentication.signin.binding.SignInBindingConfig;
import co.tallato.widgets.CheckMarkView;

import org.ridemetro.qticketing.R;

/**
 * Data binding class for fragment_sign_in. The form's input goes to the model
 * (SignInBindingAdapter); after the model reports a change, its errors and the button's alpha are
 * bound again on the main thread. The config shows the logo and the social buttons it lists.
 */
public class FragmentSignInBinding extends ViewDataBinding {
  /**
   * The model whose callback is registered now; the watchers and click listener read this field at
   * event time, so they act on whichever model is current.
   */
  protected SignInBindingAdapter mModel;

  protected SignInBindingConfig mConfig;

  public final Button appleSignInButton;

  public final TextInputLayout emailSignInTextInputLayout;

  public final TextInputEditText emailSignInTextInputEditText;

  public final Button facebookSignInButton;

  public final TextView forgotPasswordTextView;

  public final Button googleSignInButton;

  public final ProgressBar loadingView;

  public final TextInputLayout passwordSignInTextInputLayout;

  public final TextInputEditText passwordSignInTextInputEditText;

  public final Button signInButton;

  public final ConstraintLayout signInConstraintLayout;

  public final LinearLayout signInFormLayout;

  public final ImageView signInLogoImageView;

  public final CheckMarkView signInSuccessView;

  public final TextView signUpTextView;

  public final TextView userNameTextView;

  public final TextView welcomeTextView;

  /**
   * Posts to the main looper, so bindModel touches the views on the UI thread whichever thread the
   * model notifies from.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * True from the moment a rebind is posted until it runs, so changes arriving in between post
   * nothing more; five changes before the main thread runs give one bindModel call.
   */
  private boolean rebindPending;

  private final Observable.OnPropertyChangedCallback modelChanged =
      new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
          // Bound on the next pass of the main thread, once the model has finished changing.
          if (!rebindPending) {
            rebindPending = true;
            mainHandler.post(() -> {
              rebindPending = false;
              // The flag is cleared before binding, so a change made during bindModel schedules
              // another pass; mModel is checked again because setModel(null) may have run after
              // the post.
              if (mModel != null) bindModel();
            });
          }
        }
      };

  /**
   * Views are fetched without a null check; an id absent from the layout leaves its field null
   * instead of failing.
   */
  protected FragmentSignInBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appleSignInButton = _root.findViewById(R.id.appleSignInButton);
    this.emailSignInTextInputLayout = _root.findViewById(R.id.emailSignInTextInputLayout);
    this.emailSignInTextInputEditText = _root.findViewById(R.id.emailSignInTextInputEditText);
    this.facebookSignInButton = _root.findViewById(R.id.facebookSignInButton);
    this.forgotPasswordTextView = _root.findViewById(R.id.forgotPasswordTextView);
    this.googleSignInButton = _root.findViewById(R.id.googleSignInButton);
    this.loadingView = _root.findViewById(R.id.loadingView);
    this.passwordSignInTextInputLayout = _root.findViewById(R.id.passwordSignInTextInputLayout);
    this.passwordSignInTextInputEditText = _root.findViewById(R.id.passwordSignInTextInputEditText);
    this.signInButton = _root.findViewById(R.id.signInButton);
    this.signInConstraintLayout = _root.findViewById(R.id.signInConstraintLayout);
    this.signInFormLayout = _root.findViewById(R.id.signInFormLayout);
    this.signInLogoImageView = _root.findViewById(R.id.signInLogoImageView);
    this.signInSuccessView = _root.findViewById(R.id.signInSuccessView);
    this.signUpTextView = _root.findViewById(R.id.signUpTextView);
    this.userNameTextView = _root.findViewById(R.id.userNameTextView);
    this.welcomeTextView = _root.findViewById(R.id.welcomeTextView);
  }

  @Nullable
  public SignInBindingAdapter getModel() {
    return mModel;
  }

  public void setModel(@Nullable SignInBindingAdapter model) {
    // The old model is unregistered first, so it no longer schedules rebinds for this binding.
    if (mModel != null) {
      mModel.removeOnPropertyChangedCallback(modelChanged);
    }
    mModel = model;
    // With null, the old model is dropped but the listeners already on the views stay; their
    // mModel null checks make them do nothing.
    if (model == null) {
      return;
    }
    model.addOnPropertyChangedCallback(modelChanged);
    // A view holds one focus listener, so this replaces any earlier one with the model's own.
    emailSignInTextInputEditText.setOnFocusChangeListener(model.getEmailFocusChangeListener());
    // addTextChangedListener adds to the field's existing watchers rather than replacing them.
    emailSignInTextInputEditText.addTextChangedListener(new AfterTextChanged() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mModel != null) mModel.onEmailTextChange(s);
      }
    });
    passwordSignInTextInputEditText.addTextChangedListener(new AfterTextChanged() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mModel != null) mModel.onPasswordTextChanged(s);
      }
    });
    signInButton.setOnClickListener(v -> {
      if (mModel != null) mModel.performSignIn();
    });
    // Binds once right away, because the callback fires only on later changes.
    bindModel();
  }

  @Nullable
  public SignInBindingConfig getConfig() {
    return mConfig;
  }

  public void setConfig(@Nullable SignInBindingConfig config) {
    mConfig = config;
    // A null config is stored, and the views keep their previous visibility.
    if (config == null) {
      return;
    }
    List<String> social = config.getSocialSignInList();
    signInLogoImageView.setVisibility(config.isAppIconVisible() ? View.VISIBLE : View.GONE);
    // Matching uses List.contains, so it is exact and case-sensitive; a null list hides all three
    // buttons.
    googleSignInButton.setVisibility(social != null && social.contains("googleplus") ? View.VISIBLE : View.GONE);
    facebookSignInButton.setVisibility(social != null && social.contains("Facebook") ? View.VISIBLE : View.GONE);
    appleSignInButton.setVisibility(social != null && social.contains("AppleId") ? View.VISIBLE : View.GONE);
  }

  /**
   * Needs mModel to be non-null; both callers check first. For example, a null emailError with a
   * set passwordError clears the email error and shows only the password message from its string
   * resource.
   */
  private void bindModel() {
    Context context = getRoot().getContext();
    Integer emailError = mModel.getEmailError();
    Integer passwordError = mModel.getPasswordError();
    emailSignInTextInputLayout.setError(emailError != null ? context.getString(emailError) : null);
    passwordSignInTextInputLayout.setError(passwordError != null ? context.getString(passwordError) : null);
    signInButton.setAlpha(mModel.getAlphaValue());
  }

  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(R.layout.fragment_sign_in, root, attachToRoot);
    // With attachToRoot, inflate answers the parent; the layout's own root is its last child.
    View layoutRoot = attachToRoot ? root.getChildAt(root.getChildCount() - 1) : view;
    // With attachToRoot false, the inflated view is itself the layout root.
    return new FragmentSignInBinding(null, layoutRoot, 0);
  }

  /**
   * Adapter that leaves only onTextChanged to implement; the other two callbacks do nothing.
   */
  private abstract static class AfterTextChanged implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }
}
