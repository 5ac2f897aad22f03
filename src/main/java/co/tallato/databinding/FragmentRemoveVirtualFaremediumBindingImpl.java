/*
 * Pushes a RemoveCardStateUiConfiguration into the remove-card views and routes the three button
 * clicks to the view model. The two setters work independently, so either can be called first.
 */
package co.tallato.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.tallato.manage.remove_card.virtual.RemoveVirtualFareMediumViewModel;
import co.tallato.widgets.emptystateview.EmptyStateLayout;

import org.ridemetro.qticketing.R;

/**
 * The binding of fragment_remove_virtual_faremedium: the configuration gives the icon, the message
 * and the buttons' texts (a null text hides its button); the three buttons call the view model.
 */
public class FragmentRemoveVirtualFaremediumBindingImpl extends FragmentRemoveVirtualFaremediumBinding {

  public FragmentRemoveVirtualFaremediumBindingImpl(Object bindingComponent, View root) {
    // Each child is fetched with findViewById and cast; the root is passed both as the root and as
    // the EmptyStateLayout argument.
    super(bindingComponent, root, 0, (EmptyStateLayout) root,
        (ImageView) root.findViewById(R.id.imageView), (Button) root.findViewById(R.id.firstButton),
        (Button) root.findViewById(R.id.secondButton), (Button) root.findViewById(R.id.thirdButton),
        (TextView) root.findViewById(R.id.textView));
  }

  @Override
  public void setUiConfig(RemoveVirtualFareMediumViewModel.RemoveCardStateUiConfiguration uiConfig) {
    mUiConfig = uiConfig;
    // A null config is stored, but the views keep whatever the previous config set.
    if (uiConfig == null) {
      return;
    }
    imageView.setImageResource(uiConfig.getMainIconResource());
    textView.setText(uiConfig.getMessage());
    bindButton(firstButton, uiConfig.getFirstButtonText());
    bindButton(secondButton, uiConfig.getSecondButtonText());
    bindButton(thirdButton, uiConfig.getThirdButtonText());
  }

  @Override
  public void setViewModel(RemoveVirtualFareMediumViewModel viewModel) {
    mViewModel = viewModel;
    // Each listener captures the viewModel argument, not the mViewModel field; a later call
    // replaces all three listeners.
    firstButton.setOnClickListener(v -> viewModel.onFirstButtonClick());
    secondButton.setOnClickListener(v -> viewModel.onSecondButtonClick());
    thirdButton.setOnClickListener(v -> viewModel.onThirdButtonClick());
  }

  private static void bindButton(Button button, String text) {
    // For example, null gives GONE, while "" stays VISIBLE with an empty label.
    button.setVisibility(text == null ? View.GONE : View.VISIBLE);
    button.setText(text);
  }
}
