package io.github.teldenia.inblock.domain;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import io.github.teldenia.inblock.Config;
import io.github.teldenia.inblock.MyGame;

/**
 * Full-screen options overlay. Each show() adds it and its shade to the game stage, and each
 * hide() removes both once their animations end, so one instance can be shown again and again.
 */
public class OptionsMenu extends Group {
	/** Owner of the menu; game to access the render elements */
	final MyGame game;

	/** Opacity of the layer that disable game interaction while menu is active */
	private final Image background;
	/** Container for the menu on a stage */
	private final Image menuFrame;

	
	private final ImageButton soundButton;
	private final Label versionLabel;

	private InputProcessor parentInputProcessor;
	private InputProcessor inputProcessor;
	
	/** Creates a new options menu to be used in-game */
	public OptionsMenu()
	{
		// Gets the static instance of MyGame
		game = (MyGame) Gdx.app.getApplicationListener();
		
		setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		// On-stage layer that hide whole screen
		background = new Image(game.getAssets().getAtlas().createPatch("bg_shade"));
		background.setFillParent(true);
		
		// Menu background
		NinePatch patch = game.getAssets().getAtlas().createPatch("gameover_bg");
		// Patch borders scale with screen height against a 2048 px reference. For example, at 1024
		// px high the corners are drawn at half size.
		patch.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
		menuFrame = new Image(patch);
		// The frame is sized from height only. At 1024 px high it is 524 x 358.4 px.
		menuFrame.setSize(Gdx.graphics.getHeight() * 0.51171875f, Gdx.graphics.getHeight() * 0.35f);
		menuFrame.setPosition(Gdx.graphics.getWidth() / 2 - menuFrame.getWidth() / 2, Gdx.graphics.getHeight() / 2 - menuFrame.getHeight() / 2);
		
		// Menu label
		Label label = new Label(game.getBundle().get("options"), game.getAssets().getSkin(), "big-red");
		label.setWidth(Gdx.graphics.getWidth());
		label.setAlignment(Align.center);
		label.setPosition(0, Gdx.graphics.getHeight() * 0.53f);
		
		// Size for navigation buttons
		float buttonSize = Gdx.graphics.getHeight()* 0.09375f;
		
		// How to button
		ImageButton helpButton = new ImageButton(game.getAssets().getSkin(), "help");
		helpButton.setSize(buttonSize, buttonSize);
		// The three buttons sit symmetrically around the screen centre with a 0.65-button gap:
		// help spans -2.15b..-1.15b, no-ads -0.5b..0.5b, sound 1.15b..2.15b.
		helpButton.setPosition(Gdx.graphics.getWidth() / 2 - buttonSize * 2.15f, Gdx.graphics.getHeight() * 0.35f);
		helpButton.addListener(new ClickListener() {
			
			/** On button click */
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(GameSound.CLICK);
				game.getDomainObjectManager().getTutorial().show();
			}
		});
		
		// Приобрести премиум версию
		ImageButton noAdsButton = new ImageButton(game.getAssets().getSkin(), "noads");
		noAdsButton.setSize(buttonSize, buttonSize);
		noAdsButton.setPosition(Gdx.graphics.getWidth() / 2 - buttonSize / 2, Gdx.graphics.getHeight() * 0.35f);
		noAdsButton.addListener(new ClickListener() {
			
			/** On button click */
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(GameSound.CLICK);
				if(game.isPremium())
				{
					// The notification is built on first use only and reused afterwards.
					if(notification == null)
						notification = new AlredyPurchasedNotification(OptionsMenu.this);
					
					notification.show();
				}
				else
					game.purchasePremium();
			}
		});
		
		// Включение и выключение звука
		soundButton = new ImageButton(game.getAssets().getSkin(), "sound");
		soundButton.setSize(buttonSize, buttonSize);
		soundButton.setPosition(Gdx.graphics.getWidth() / 2 + buttonSize * 1.15f, Gdx.graphics.getHeight() * 0.35f);
		soundButton.addListener(new ClickListener() {
			
			/** On button click */
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().setEnabled(!game.getSoundManager().isEnabled());
				game.getSoundManager().play(GameSound.CLICK);
			}
		});
		
		// Close the menu
		ImageButton closeButton = new ImageButton(game.getAssets().getSkin(), "close");
		closeButton.setSize(buttonSize, buttonSize);
		closeButton.setPosition(Gdx.graphics.getWidth() / 2 + buttonSize * 1.65f, Gdx.graphics.getHeight() * 0.57f);
		closeButton.addListener(new ClickListener() {
			
			/** On button click */
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.getSoundManager().play(GameSound.CLICK);
				hide();
			}
		});
		
		// Version label
		versionLabel = new Label("v. " + game.getVersionName(), game.getAssets().getSkin(), "med-gray");
		versionLabel.setAlignment(Align.center);
		versionLabel.setWidth(Gdx.graphics.getWidth());
		versionLabel.setPosition(0, Gdx.graphics.getHeight() * 0.47f);
		
		addActor(menuFrame);
		addActor(label);
		addActor(versionLabel);
		addActor(noAdsButton);
		addActor(soundButton);
		addActor(helpButton);
		addActor(closeButton);
		
		// Make Back button work
		inputProcessor = new InputMultiplexer(game.getStage(), new InputAdapter()
		{
			/** On key pressed */
			public boolean keyDown(int keycode)
			{
				// BACK or Escape closes the menu and consumes the key. Other keys return
				// false and go unhandled.
				if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
				{
					hide();
					return true;
				}
				return false;
			}
		});
	}
	
	/** Shows the menu */
	public void show()
	{
		// Save previous "screen" input handler
		parentInputProcessor = Gdx.input.getInputProcessor();
		Gdx.input.setInputProcessor(inputProcessor);
		
		// synchronise the setting
		soundButton.setChecked(game.getSoundManager().isEnabled());
		
		// Reset elements opacity
		clearActions();
		// Clearing pending actions cancels any removeActor still queued from an earlier hide().
		// Otherwise a menu re-shown during the close animation would be taken off the stage when
		// that old sequence finished.
		background.clearActions();
		
		if(game.isDark())
			menuFrame.setColor(Config.DARK_COLOR);
		else
			menuFrame.setColor(Config.LIGHT_COLOR);
		
		// Alpha starts at 0 so fadeIn always runs from fully transparent, even after an
		// interrupted fade.
		background.setColor(1f, 1f, 1f, 0f);
		
		// Make background a bit darker
		background.addAction(Actions.fadeIn(0.2f));
		
		// Animate menu scale from 0 to 1
		setScale(1, 0);
		// Height starts collapsed and springs open, with swingOut overshooting slightly past 1.
		addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));
		
		// The shade is added before the menu, so it lies under the menu but over everything
		// already on the stage. It fills the stage and takes touches meant for the game beneath.
		game.getStage().addActor(background);
		game.getStage().addActor(this);
	}
	
	/** Hides menu and return its previous input handler */
	public void hide()
	{		
		// This restores the handler saved by show(). Keys and touches then go back to the previous
		// screen immediately, while the close animation is still running.
		Gdx.input.setInputProcessor(parentInputProcessor);
			
		// Reset elements opacity
		clearActions();
		background.clearActions();
		
		// Remove background
		background.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
		
		// disappear scale animation
		addAction(Actions.sequence(Actions.scaleTo(1, 0, 0.2f, Interpolation.swingIn), Actions.removeActor()));
	}
	
	// On screen resize
	protected void sizeChanged()
	{
		super.sizeChanged();
		// Scaling happens around the origin, so centring it makes the 0-to-1 Y scale grow from the
		// screen middle. The setSize call in the constructor triggers this.
		setOrigin(Align.center);
	}


	/** A group that handles notification that ads are disabled */
	class AlredyPurchasedNotification extends Group{
		/**
		 * Kept so the dialog can reach the game and its stage through the menu.
		 */
		final OptionsMenu menu;
		
		/** Opacity of the layer that disable game interaction while menu is active */
		private final Image bg;
		/** Container for the menu on a stage */
		private final Image menuFrame;
		
		private final InputProcessor dialogInputProcessor;
		private InputProcessor parentInputProcessor;
		
		public AlredyPurchasedNotification(final OptionsMenu menu)
		{
			super();
			this.menu = menu;
			
			setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
			// On-stage layer that hide whole screen
			bg = new Image(menu.game.getAssets().getAtlas().createPatch("bg_shade"));
			bg.setFillParent(true);
			
			// Menu background
			NinePatch patch = menu.game.getAssets().getAtlas().createPatch("tutorial_bg");
			patch.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
			menuFrame = new Image(patch);
			menuFrame.setSize(Gdx.graphics.getHeight() * 0.48f, Gdx.graphics.getHeight() * 0.2f);
			menuFrame.setPosition((Gdx.graphics.getWidth() - menuFrame.getWidth()) / 2,
					(Gdx.graphics.getHeight() - menuFrame.getHeight()) / 2);
			addActor(menuFrame);
			
			// Message label
			Label label = new Label(menu.game.getBundle().get("ads_disabled"), menu.game.getAssets().getSkin(), "med-gray");
			label.setAlignment(Align.center);
			label.setWidth(Gdx.graphics.getWidth());
			label.setPosition(0, Gdx.graphics.getHeight() * 0.47f);
			
			// Size for navigation buttons
			float buttonSize = Gdx.graphics.getHeight()* 0.09375f;
			
			// Button to confirm the message
			ImageButton closeButton = new ImageButton(menu.game.getAssets().getSkin(), "close");
			closeButton.setSize(buttonSize, buttonSize);
			closeButton.setPosition(Gdx.graphics.getWidth() / 2f + buttonSize * 1.5f, Gdx.graphics.getHeight() * 0.5f);
			closeButton.addListener(new ClickListener() {
				
				/** On button click */
				@Override
				public void clicked(InputEvent event, float x, float y) {
					menu.game.getSoundManager().play(GameSound.CLICK);
					hide();
				}
			});
			
			addActor(label);
			addActor(closeButton);
			
			// Make Back button to work
			dialogInputProcessor = new InputMultiplexer(menu.game.getStage(), new InputAdapter()
			{
				/** On key pressed */
				public boolean keyDown(int keycode)
				{
					// Unlike the options menu, every key returns true here, so no key gets past
					// the notification while it is open.
					if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
					{
						hide();
					}
					return true;
				}
			});
		}
		
		/** Shows the notification */
		final void show()
		{
			if(menu.game.isDark())
				menuFrame.setColor(Config.DARK_COLOR);
			else
				menuFrame.setColor(Config.LIGHT_COLOR);
			
			// Reset elements opacity so they can be use in animations
			clearActions();
			bg.clearActions();
			
			bg.setColor(1f, 1f, 1f, 0f);
			
			// Make background a bit darker
			bg.addAction(fadeIn(0.2f));
			
			// Animate menu scale from 0 to 1
			setScale(1, 0);
			addAction(scaleTo(1, 1, 0.2f, Interpolation.swingOut));
			
			menu.game.getStage().addActor(bg);
			menu.game.getStage().addActor(this);
			
			// This saves whatever handler is current when the notification opens, normally the
			// options menu's multiplexer, and hide() restores it.
			parentInputProcessor = Gdx.input.getInputProcessor();
			Gdx.input.setInputProcessor(dialogInputProcessor);
		}
		
		/** Hides menu */
		public void hide()
		{
			// Reset opacity
			clearActions();
			bg.clearActions();
			
			// Set fade out animation chain
			bg.addAction(sequence(fadeOut(0.2f), Actions.removeActor()));
			addAction(sequence(scaleTo(1, 0, 0.2f, Interpolation.swingIn), Actions.removeActor()));
			
			Gdx.input.setInputProcessor(parentInputProcessor);
		}
		
		// On screen resize
		protected void sizeChanged()
		{
			super.sizeChanged();
			
			setOrigin(Align.center);
		}
	}

	/** Notification shown when premium is already purchased */
	AlredyPurchasedNotification notification;
}
