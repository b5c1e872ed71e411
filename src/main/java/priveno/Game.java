/*
 * Central game object: the constructor loads server data and text, builds the renderer, resources,
 * screens, dialogs, multiplayer, sound and player data, then registers itself as the libGDX input
 * processor. Each frame, render() runs update() and then draws; update advances resources, dialogs
 * and multiplayer only when Util reports a positive delta. Touch input goes to the dialogs
 * whenever one is open and otherwise to the screens, and the back key follows the same
 * dialog-first order. Ad requests share isShowingAd and adReason with the callbacks
 * adNotAvailableYet, adCanceled and adWatched, which pay out the reward stored when the ad was
 * requested.
 */
package priveno;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import priveno.dialog.Dialogs;
import priveno.game.PlayerData;
import priveno.screen.Screens;
import priveno.serverconnection.Multiplayer;
import priveno.util.Config;
import priveno.util.ServerConfig;
import priveno.util.ServerGameObjectsData;
import priveno.util.Text;
import priveno.util.Util;

public class Game implements InputProcessor {

    public Config config;
    public AndroidInterface androidInterface;
    public Renderer2D renderer2D;
    public ResourceManager r;
    public Screens screens;
    public Dialogs dialogs;
    public static SoundManager sound;
    public Multiplayer multiplayer;
    public PlayerData data;

    public Game(Config config, AndroidInterface androidInterface) {
        this.config = config;
        this.androidInterface = androidInterface;
        // load the server config
        ServerConfig.load();
        ServerGameObjectsData.load();
        // init the UI elements
        Text.create(config.getLanguage());
        // Util.init runs before the renderer and resource manager are built, since both call into
        // Util while constructing.
        Util.init(this);

        renderer2D = new Renderer2D(this);
        r = new ResourceManager();
        screens = new Screens(this);
        dialogs = new Dialogs(this);
        multiplayer = new Multiplayer(this);
        sound = new SoundManager();
        data = new PlayerData(this);

        // Registered last, so no input callback can reach a field that is still null.
        Gdx.input.setInputProcessor(this);

    }

    // --------------------------------------------------------------------

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        // Every open text dialog receives the character, and the team panel receives it
        // regardless, so one keystroke can reach several targets.
        if (dialogs.createTeamDialog.isOpen()) dialogs.createTeamDialog.keyTyped(character);
        if (dialogs.messageDialog.isOpen()) dialogs.messageDialog.keyTyped(character);
        if (dialogs.chooseNameDialog.isOpen()) dialogs.chooseNameDialog.keyTyped(character);
        screens.mainScreen.teamContent.chooseTeamPanel.keyTyped(character);
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // An open dialog takes the whole touch, so the screen beneath does not react.
        if (dialogs.dialogOpen()) dialogs.touchDown(x,y);
        else screens.touchDown(x, y);
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (dialogs.dialogOpen()) dialogs.touchUp(x,y);
        else screens.touchUp(x, y);
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (dialogs.dialogOpen()) dialogs.touchDragged(x,y);
        else screens.touchDragged(x, y);
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public void pause(){
        multiplayer.pause();
    }

    public void resume(){
        multiplayer.resume();
    }

    public void render(){
        update();
        renderer2D.render();
    }

    private void update() {
        long deltaTime = Util.getDeltaTime();
        if(deltaTime > 0) {
            // Time left in the season; a negative value means the end has passed, while a
            // seasonTimeInfo of -1 is excluded by the check below.
            long time = data.seasonTimeInfo - data.getServerTime();

            if(time < 0 && data.seasonTimeInfo != -1){
                data.addNewSeasonBricksTemp();
            }

            //update resources
            r.update();
            dialogs.update(deltaTime);
            multiplayer.update(deltaTime);
        }
    }

    public void resize(int width, int height){
        renderer2D.resize(width, height);
    }

    public void dispose(){
        screens.dispose();
        dialogs.dispose();
        renderer2D.dispose();
        r.dispose();
        sound.dispose();
    }

    // returns the width of the virtual game canvas [px]
    public int getWidth(){
        return Gdx.graphics.getWidth();
    }

    // returns the height of the virtual game canvas [px]
    public int getHeight(){

        // 1.8888888 is about 17/9, so taller screens are clamped to a 17:9 canvas; for example,
        // width 1080 and height 2220 give a ratio of 2.06, so the height becomes 1080*17/9 = 2040.
        if((float)getGdxHeight() / Gdx.graphics.getWidth() > 1.8888888F){
            return (int)(Gdx.graphics.getWidth() * 17.0F / 9.0F);
        }else{
            return Gdx.graphics.getHeight();
        }
    }

    private int lastHeight;
    private int getGdxHeight() {
        // lastHeight starts at 0, so the first call records the current height. For the two listed
        // height drops, the previous height is returned and lastHeight is kept, so the smaller
        // value never becomes the reference.
        if(lastHeight != Gdx.graphics.getHeight()){

            // avoid android nav bar jump
            if(lastHeight == 2220 && Gdx.graphics.getHeight() == 2076){
                return lastHeight;
            }
            if(lastHeight == 1665 && Gdx.graphics.getHeight() == 1557){
                return lastHeight;
            }else{
                lastHeight = Gdx.graphics.getHeight();
            }
        }
        return Gdx.graphics.getHeight();
    }

    // returns the screen height [px]
    public int getRealHeight() {
        // Unlike getHeight, this value is not clamped to 17:9.
        return getGdxHeight();
    }

    // called when the back button or the escape key is pressed
    public void onBackPressed(){
        // Dialogs get the first chance; only when none consumes the press does the active screen
        // handle it, with the main screen passing it to its shop content.
        if(!dialogs.onBackPressed()){
            if(screens.getActiveScreen() == screens.mainScreen) screens.mainScreen.shopContent.onBackPressed();
            if(screens.getActiveScreen() == screens.gameScreen) screens.gameScreen.onBackPressed();
            if(screens.getActiveScreen() == screens.replayScreen) screens.replayScreen.onBackPressed();
        }
    }

    // Ad code for android

    private boolean isEuUser;
    private boolean isShowingAd;
    private int adReason;
    public static int AD_NO_REASON = 0;
    public static int AD_DOUBLE_REWAWRDS = 1;
    public static int AD_GET_AD_TOKEN = 2;

    public void showAd(int reason){
        // A stored ad token rewards at once without showing an ad, except when the ad is itself
        // meant to earn a token.
        if(data.getAdTokens() > 0 && reason != AD_GET_AD_TOKEN){
            data.useAdToken();
            adReason = reason;
            adWatched();
        }else{
            // Debug builds skip the real ad and reward immediately.
            if(config.isDebugVersion()){
                adReason = reason;
                adWatched();
            }else{
                if(!androidInterface.adHasBeenLoaded()){
                    // The flag is set first so adNotAvailableYet sees it and opens the dialog,
                    // then clears it again.
                    isShowingAd = true;
                    adNotAvailableYet();
                }else {
                    // Requests made while an ad is already showing are ignored, so the stored
                    // reason is not overwritten.
                    if (!isShowingAd) {
                        adReason = reason;
                        androidInterface.showAd();
                        isShowingAd = true;
                    }
                }
            }
        }
    }

    public void adNotAvailableYet(){
        // The dialog opens only while a request is pending, so a callback with no outstanding
        // request stays silent.
        if(isShowingAd) dialogs.yesNoOkDialog.openAdNotAvailable();
        isShowingAd = false;
    }

    public void adCanceled(){
        isShowingAd = false;
    }

    public void adWatched(){
        isShowingAd = false;
        // The reward depends on the reason saved at request time, and resetting it afterwards
        // makes any later callback pay nothing.
        if(adReason == AD_DOUBLE_REWAWRDS) screens.gameScreen.doubleReward();
        else if(adReason == AD_GET_AD_TOKEN) data.adForAdTokenWatched();

        adReason = AD_NO_REASON;
    }

    public boolean isEuUser() {
        return isEuUser;
    }
    public void updateIsEuUser() {
        // Sets the flag to true with no check.
        isEuUser = true;
    }
}
