/*
 * A Minecraft client screen that shows one player's data from a PlayerInfoData: name, UUID, skin
 * model, a skin preview, and a scrollable list of either past names or past skin links. The player
 * lookup, skin download and preview load all go through PlayerApiClient futures. Their callbacks
 * hand state changes to the client thread with client.execute, and the render pass reads that
 * state on later frames. A theme modal edits an HSB accent color through inner sliders that write
 * the outer screen's fields and persist them through PlayerInfoConfig. A successful lookup
 * replaces this screen with a new one that carries the current theme over.
 */
package barby.com;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Color;
import java.awt.Desktop;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class PlayerInfoScreen extends Screen {
    /**
     * ARGB colors with alpha in the top byte, so BACKGROUND and PANEL are partly see-through while
     * the 0xFF-prefixed values are opaque.
     */
    private static final int BACKGROUND = 0x990B0F17;
    private static final int PANEL = 0xEE151A24;
    private static final int PANEL_DARK = 0xFF10141C;
    private static final int PANEL_LIGHT = 0xFF20283A;
    private static final int ROW = 0xAA222B3D;

    private static final int TEXT_MAIN = 0xFFFFFFFF;
    private static final int TEXT_SUB = 0xFFB8C0CC;
    private static final int TEXT_MUTED = 0xFF788293;

    private static final int GREEN = 0xFF60F0A8;
    private static final int BLUE = 0xFF7DB7FF;
    private static final int RED = 0xFFFF7373;
    private static final int YELLOW = 0xFFFFD36B;

    /**
     * Vertical pixels reserved at the top of each list box for its title; list rows start this far
     * below the box's top edge.
     */
    private static final int LIST_TITLE_SPACE = 26;
    /**
     * Every list row, name or skin, is this many pixels tall, and scrolling, culling and click
     * hit-testing all divide or multiply by it.
     */
    private static final int ROW_HEIGHT = 34;

    /**
     * Values the Reset button restores, each in the 0–1 range that Color.HSBtoRGB and the sliders
     * both use.
     */
    private static final float DEFAULT_HUE = 0.56f;
    private static final float DEFAULT_SATURATION = 0.72f;
    private static final float DEFAULT_BRIGHTNESS = 0.90f;

    private static final DateTimeFormatter DATE_FORMATTER =
            DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());

    private final PlayerInfoData data;

    private enum Section {
        NAME_HISTORY,
        SKIN_HISTORY
    }

    private enum ThemeValue {
        HUE,
        SATURATION,
        BRIGHTNESS
    }

    /**
     * Chooses which list the render pass draws and whether clicks in the list area open skin
     * links; the tab buttons reset scroll when they change it.
     */
    private Section section = Section.NAME_HISTORY;

    private EditBox searchBox;
    private Button nameHistoryButton;
    private Button skinHistoryButton;
    private Button lookupButton;
    private Button copyUuidButton;
    private Button downloadSkinButton;
    private Button openSkinButton;
    private Button settingsButton;
    private Button resetThemeButton;
    private Button closeThemeButton;

    private ThemeSlider hueSlider;
    private ThemeSlider saturationSlider;
    private ThemeSlider brightnessSlider;

    /**
     * While true, the main controls are hidden and inactive, clicks and scrolls are swallowed, and
     * Escape closes only the modal.
     */
    private boolean settingsOpen;

    /**
     * Pixel offset into the current list; mouseScrolled changes it freely and each list draw
     * clamps it to 0..maxScroll before using it.
     */
    private double scroll;

    /**
     * Preview state: a registered texture id wins over skinLoading, which wins over skinError;
     * with none of the three set the preview reads "No skin".
     */
    private Identifier skinTexture;
    private boolean skinLoading;
    private String skinError;

    /**
     * Transient yellow message under the search box, timed from searchStatusStartedMillis and
     * dropped once SEARCH_STATUS_DURATION_MS has passed.
     */
    private String searchStatus;
    private long searchStatusStartedMillis;
    private static final long SEARCH_STATUS_DURATION_MS = 3500L;

    /**
     * Set while a lookup is in flight; it hides the status line and draws the "Looking up" overlay
     * over the list.
     */
    private boolean lookupLoading;
    private String lookupTarget;
    private long lookupStartedMillis;

    /**
     * Seeded from the saved config when the screen is built; copyThemeFrom overwrites them when a
     * lookup opens a replacement screen.
     */
    private float themeHue = PlayerInfoConfig.getHue();
    private float themeSaturation = PlayerInfoConfig.getSaturation();
    private float themeBrightness = PlayerInfoConfig.getBrightness();

    public PlayerInfoScreen(PlayerInfoData data) {
        super(Component.literal("Player Info"));
        this.data = data;
    }

    /**
     * Carries the live accent color into a screen created by a lookup, so unsaved slider positions
     * survive the switch.
     */
    private void copyThemeFrom(PlayerInfoScreen other) {
        this.themeHue = other.themeHue;
        this.themeSaturation = other.themeSaturation;
        this.themeBrightness = other.themeBrightness;
    }

    /**
     * Stamps the time with the message, so every new message gets its own full display window.
     */
    private void setSearchStatus(String message) {
        this.searchStatus = message;
        this.searchStatusStartedMillis = System.currentTimeMillis();
    }

    private void clearSearchStatus() {
        this.searchStatus = null;
        this.searchStatusStartedMillis = 0L;
    }

    /**
     * Called from the render pass, so the expiry check also clears the message as a side effect;
     * for example, a message set 3600 ms ago is cleared and not drawn.
     */
    private boolean hasVisibleSearchStatus() {
        if (searchStatus == null || searchStatus.isBlank()) return false;
        if (System.currentTimeMillis() - searchStatusStartedMillis > SEARCH_STATUS_DURATION_MS) {
            clearSearchStatus();
            return false;
        }
        return true;
    }

    @Override
    protected void init() {
        // Panel geometry is recomputed from the current window size on every init and frame; the
        // widget positions below and the drawn layout in extractRenderState both depend on it.
        int panelX = panelX();
        int panelY = panelY();
        int panelW = panelW();
        int panelH = panelH();

        // The tab buttons sit 6 px below the search row; drawSelectedTabHighlights repeats these
        // offsets, so both must change together.
        int tabY = panelY + 128;
        int searchY = panelY + 122;
        int tabX = panelX + 16;

        // Switching tabs rewinds the scroll and drops any status text, since the old offset and
        // message belong to the other list.
        nameHistoryButton = addRenderableWidget(
                Button.builder(Component.literal("Name History"), button -> {
                    section = Section.NAME_HISTORY;
                    scroll = 0;
                    clearSearchStatus();
                }).bounds(tabX, tabY, 120, 20).build()
        );

        skinHistoryButton = addRenderableWidget(
                Button.builder(Component.literal("Skin History"), button -> {
                    section = Section.SKIN_HISTORY;
                    scroll = 0;
                    clearSearchStatus();
                }).bounds(tabX + 126, tabY, 120, 20).build()
        );

        // Right-aligns the search box and Lookup button: 20 px panel margin, 64 px button, 6 px
        // gap, 170 px box. extractRenderState repeats this arithmetic for the label above the box.
        int searchButtonW = 64;
        int searchBoxW = 170;
        int searchX = panelX + panelW - 20 - searchButtonW - 6 - searchBoxW;

        searchBox = new EditBox(font, searchX, searchY, searchBoxW, 20, Component.literal("Lookup player or UUID"));
        // 36 characters fits the longest accepted input, a dashed UUID of 32 hex digits and 4
        // dashes.
        searchBox.setMaxLength(36);
        addRenderableWidget(searchBox);

        lookupButton = addRenderableWidget(
                Button.builder(Component.literal("Lookup"), button -> searchFromBox())
                        .bounds(searchX + searchBoxW + 6, searchY, searchButtonW, 20)
                        .build()
        );

        copyUuidButton = addRenderableWidget(
                Button.builder(Component.literal("Copy UUID"), button -> {
                    // Copies only when a UUID is present; otherwise the click does nothing, with
                    // no status message.
                    if (data.player != null && data.player.uuid != null) {
                        Minecraft.getInstance().keyboardHandler.setClipboard(data.player.uuid);
                    }
                }).bounds(panelX + 18, panelY + panelH - 30, 92, 20).build()
        );

        downloadSkinButton = addRenderableWidget(
                Button.builder(Component.literal("Download Skin"), button -> downloadCurrentSkin())
                        .bounds(panelX + 118, panelY + panelH - 30, 112, 20)
                        .build()
        );

        openSkinButton = addRenderableWidget(
                Button.builder(Component.literal("Open Skin"), button -> {
                    // Opens the current skin link in a browser only if it starts with "http";
                    // otherwise it shows the same message as a missing skin.
                    if (data.skin != null && isHttpUrl(data.skin.active)) {
                        openUrl(data.skin.active);
                    } else {
                        setSearchStatus("No active skin found.");
                    }
                }).bounds(panelX + 238, panelY + panelH - 30, 90, 20).build()
        );

        // Theme widgets are added last, so they are drawn after the main controls, and the
        // visibility call at the end of addThemeWidgets sees every widget created.
        addThemeWidgets(panelX, panelY, panelW, panelH);

        // Starts the preview download; loadSkinTexture's own guards stop a repeated init from
        // starting a second one.
        loadSkinTexture();
    }

    private void addThemeWidgets(int panelX, int panelY, int panelW, int panelH) {
        // The gear button sits in the panel's top-right corner and stays usable in both modes,
        // since it is the toggle itself.
        int settingsX = panelX + panelW - 34;
        int settingsY = panelY + 10;

        settingsButton = addRenderableWidget(
                Button.builder(Component.literal("⚙"), button -> {
                    settingsOpen = !settingsOpen;
                    updateThemeWidgetVisibility();
                }).bounds(settingsX, settingsY, 20, 20).build()
        );

        // Slider and button offsets are relative to the modal, which drawThemeSettingsPanel draws
        // at the same settingsModalX/Y, so the controls land inside the drawn box.
        int modalX = settingsModalX();
        int modalY = settingsModalY();

        hueSlider = addRenderableWidget(new ThemeSlider(
                modalX + 18, modalY + 42, 254, 20,
                "Hue", themeHue, ThemeValue.HUE
        ));

        saturationSlider = addRenderableWidget(new ThemeSlider(
                modalX + 18, modalY + 72, 254, 20,
                "Saturation", themeSaturation, ThemeValue.SATURATION
        ));

        brightnessSlider = addRenderableWidget(new ThemeSlider(
                modalX + 18, modalY + 102, 254, 20,
                "Brightness", themeBrightness, ThemeValue.BRIGHTNESS
        ));

        // Reset writes the defaults to the fields, moves each slider, and saves once more; each
        // setSliderValue call also saves through applyValue, so the config ends on the same values
        // either way.
        resetThemeButton = addRenderableWidget(
                Button.builder(Component.literal("Reset"), button -> {
                    themeHue = DEFAULT_HUE;
                    themeSaturation = DEFAULT_SATURATION;
                    themeBrightness = DEFAULT_BRIGHTNESS;

                    hueSlider.setSliderValue(themeHue);
                    saturationSlider.setSliderValue(themeSaturation);
                    brightnessSlider.setSliderValue(themeBrightness);

                    PlayerInfoConfig.setTheme(themeHue, themeSaturation, themeBrightness);
                }).bounds(modalX + 18, modalY + 136, 76, 20).build()
        );

        closeThemeButton = addRenderableWidget(
                Button.builder(Component.literal("Close"), button -> {
                    settingsOpen = false;
                    updateThemeWidgetVisibility();
                }).bounds(modalX + 196, modalY + 136, 76, 20).build()
        );

        updateThemeWidgetVisibility();
    }

    /**
     * Makes the modal exclusive: the main controls and the modal controls always take opposite
     * states, and the gear button stays on so the modal can be closed by clicking it again.
     */
    private void updateThemeWidgetVisibility() {
        setWidgetState(nameHistoryButton, !settingsOpen, !settingsOpen);
        setWidgetState(skinHistoryButton, !settingsOpen, !settingsOpen);
        setWidgetState(searchBox, !settingsOpen, !settingsOpen);
        setWidgetState(lookupButton, !settingsOpen, !settingsOpen);
        setWidgetState(copyUuidButton, !settingsOpen, !settingsOpen);
        setWidgetState(downloadSkinButton, !settingsOpen, !settingsOpen);
        setWidgetState(openSkinButton, !settingsOpen, !settingsOpen);

        setWidgetState(settingsButton, true, true);

        setWidgetState(hueSlider, settingsOpen, settingsOpen);
        setWidgetState(saturationSlider, settingsOpen, settingsOpen);
        setWidgetState(brightnessSlider, settingsOpen, settingsOpen);
        setWidgetState(resetThemeButton, settingsOpen, settingsOpen);
        setWidgetState(closeThemeButton, settingsOpen, settingsOpen);
    }

    /**
     * A hidden widget is also made inactive so it cannot take clicks or focus; null widgets are
     * ignored.
     */
    private void setWidgetState(AbstractWidget widget, boolean visible, boolean active) {
        if (widget == null) return;
        widget.visible = visible;
        widget.active = active;
    }

    private void downloadCurrentSkin() {
        // Requires a non-blank active skin link; no download starts without one.
        if (data.skin == null || data.skin.active == null || data.skin.active.isBlank()) {
            setSearchStatus("No active skin found.");
            return;
        }

        String skinUrl = data.skin.active;
        // The file name comes from the in-game name with every character outside letters, digits,
        // dot, underscore and dash replaced by "_", e.g. "Ab c!" becomes "Ab_c_".
        String playerName = safe(data.player != null ? data.player.ign : null, "unknown");
        String safeFileName = playerName.replaceAll("[^a-zA-Z0-9._-]", "_");
        Minecraft client = Minecraft.getInstance();

        setSearchStatus("Downloading skin...");

        // The download callback may run off the client thread, so the file is written there but
        // every status or chat update is queued with client.execute.
        PlayerApiClient.downloadBytes(skinUrl)
                .thenAccept(bytes -> {
                    try {
                        Path folder = FabricLoader.getInstance()
                                .getGameDir()
                                .resolve("playerinfo")
                                .resolve("skins");

                        Files.createDirectories(folder);

                        // Picks a name that does not exist yet, so earlier downloads for the same
                        // player are never overwritten.
                        Path output = nextAvailableSkinPath(folder, safeFileName);
                        Files.write(output, bytes);

                        client.execute(() -> {
                            sendClientMessage(Component.literal("Saved skin to playerinfo/skins/" + output.getFileName()));
                            setSearchStatus("Downloaded: " + output.getFileName());
                        });
                    } catch (Exception e) {
                        // A failure while creating the folder or writing the file is reported as a
                        // save failure, separate from the download failure below.
                        client.execute(() -> setSearchStatus("Failed to save skin."));
                    }
                })
                .exceptionally(error -> {
                    client.execute(() -> setSearchStatus("Failed to download skin."));
                    return null;
                });
    }

    /**
     * Probes "<base>.png", then "<base>-2.png", "<base>-3.png" and so on; with Steve.png and
     * Steve-2.png already present it returns Steve-3.png.
     */
    private Path nextAvailableSkinPath(Path folder, String baseName) {
        Path first = folder.resolve(baseName + ".png");
        if (!Files.exists(first)) {
            return first;
        }

        int number = 2;
        while (true) {
            Path candidate = folder.resolve(baseName + "-" + number + ".png");
            if (!Files.exists(candidate)) {
                return candidate;
            }
            number++;
        }
    }

    private int accentColor() {
        // HSBtoRGB packs an RGB color into the low 24 bits; the mask keeps those and the OR forces
        // full opacity.
        return 0xFF000000 | (Color.HSBtoRGB(themeHue, themeSaturation, themeBrightness) & 0x00FFFFFF);
    }

    private int accentColor(int alpha) {
        // Same hue with a chosen alpha in the top byte, expected in 0–255; for example, 80 gives a
        // top byte of 0x50 over the accent RGB.
        return (alpha << 24) | (accentColor() & 0x00FFFFFF);
    }

    private int selectedTabFill() {
        return accentColor(80);
    }

    private int themedActiveRow() {
        return accentColor(65);
    }

    private int settingsModalW() {
        return 290;
    }

    private int settingsModalH() {
        return 170;
    }

    private int settingsModalX() {
        // Centers the modal horizontally in the panel; with a 650 px panel that is panelX + 180.
        return panelX() + (panelW() - settingsModalW()) / 2;
    }

    private int settingsModalY() {
        return panelY() + 78;
    }

    /**
     * Inner, non-static slider, so applyValue can write straight into the screen's theme fields;
     * type picks which field it owns.
     */
    private class ThemeSlider extends AbstractSliderButton {
        private final String label;
        private final ThemeValue type;

        public ThemeSlider(int x, int y, int width, int height, String label, double value, ThemeValue type) {
            // Starts with an empty message because the label field is not assigned until after
            // super returns; updateMessage then builds the real text.
            super(x, y, width, height, Component.literal(""), value);
            this.label = label;
            this.type = type;
            updateMessage();
        }

        /**
         * Lets code outside the slider move it, as Reset does, and then runs the same apply and
         * save path a drag would.
         */
        public void setSliderValue(double value) {
            this.value = value;
            applyValue();
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // Shows the 0–1 slider value as a whole percentage, e.g. 0.56 becomes "Hue: 56%".
            int percent = (int) Math.round(this.value * 100.0D);
            setMessage(Component.literal(label + ": " + percent + "%"));
        }

        @Override
        protected void applyValue() {
            if (type == ThemeValue.HUE) {
                themeHue = (float) this.value;
            } else if (type == ThemeValue.SATURATION) {
                themeSaturation = (float) this.value;
            } else if (type == ThemeValue.BRIGHTNESS) {
                themeBrightness = (float) this.value;
            }

            // Saves on every change, so the config always matches the slider positions, even while
            // dragging.
            PlayerInfoConfig.setTheme(themeHue, themeSaturation, themeBrightness);
            updateMessage();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Draws back to front: dim backdrop, panel, tab highlights, texts, list, lookup overlay,
        // settings dim and modal, then super draws the widgets on top of all of them.
        context.fill(0, 0, width, height, BACKGROUND);

        int panelX = panelX();
        int panelY = panelY();
        int panelW = panelW();
        int panelH = panelH();

        drawPanel(context, panelX, panelY, panelW, panelH);

        // Tab highlights are drawn before super draws the buttons, so they appear as a frame
        // behind the selected tab; they are skipped while the modal is open because the tabs are
        // hidden then.
        if (!settingsOpen) {
            drawSelectedTabHighlights(context);
        }

        String ign = safe(data.player != null ? data.player.ign : null, "Unknown");
        String uuid = safe(data.player != null ? data.player.uuid : null, "Unknown");
        String model = safe(data.skin != null ? data.skin.model : null, "Unknown");

        drawCenteredText(context, Component.literal(ign), width / 2, panelY + 14, TEXT_MAIN);
        drawCenteredText(context, Component.literal("Player Info"), width / 2, panelY + 27, TEXT_SUB);

        int leftX = panelX + 20;
        int topInfoY = panelY + 50;

        // Lookup UI / status
        int searchButtonW = 64;
        // Must match the search layout in init, or the label and status text drift away from the
        // box.
        int searchBoxW = 170;
        int searchX = panelX + panelW - 20 - searchButtonW - 6 - searchBoxW;
        int searchY = panelY + 122;

        drawText(context, "Lookup another player or UUID", searchX, searchY - 11, TEXT_MUTED);

        // The status line is suppressed during a lookup, when the overlay covers the area instead.
        if (!lookupLoading && hasVisibleSearchStatus()) {
            drawText(context, searchStatus, searchX, searchY + 22, YELLOW);
        }

        drawSkinPreview(context, leftX, topInfoY);

        int infoX = leftX + 90;
        drawText(context, "UUID", infoX, topInfoY + 2, TEXT_MUTED);
        drawText(context, uuid, infoX, topInfoY + 14, accentColor());
        drawText(context, "Skin model", infoX, topInfoY + 34, TEXT_MUTED);
        drawText(context, model, infoX, topInfoY + 46, BLUE);

        int listX = listX();
        int listY = listY();
        int listW = listW();
        int listH = listH();

        if (section == Section.NAME_HISTORY) {
            drawNamesList(context, listX, listY, listW, listH);
        } else {
            drawSkinHistoryList(context, listX, listY, listW, listH);
        }

        // The loading overlay is drawn after the list so it covers it while a lookup runs.
        if (lookupLoading) {
            drawLookupLoading(context, listX, listY, listW, listH);
        }

        if (settingsOpen) {
            drawSettingsDim(context, panelX, panelY, panelW, panelH);
            drawThemeSettingsPanel(context);
        }

        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    private void drawText(GuiGraphicsExtractor context, String text, int x, int y, int color) {
        context.text(font, text, x, y, color, true);
    }

    private void drawText(GuiGraphicsExtractor context, Component text, int x, int y, int color) {
        context.text(font, text, x, y, color, true);
    }

    private void drawCenteredText(GuiGraphicsExtractor context, String text, int x, int y, int color) {
        context.text(font, text, x - font.width(text) / 2, y, color, true);
    }

    private void drawCenteredText(GuiGraphicsExtractor context, Component text, int x, int y, int color) {
        context.text(font, text, x - font.width(text) / 2, y, color, true);
    }

    private void drawSettingsDim(GuiGraphicsExtractor context, int panelX, int panelY, int panelW, int panelH) {
        context.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0x44000000);
    }

    private void drawThemeSettingsPanel(GuiGraphicsExtractor context) {
        int x = settingsModalX();
        int y = settingsModalY();
        int w = settingsModalW();
        int h = settingsModalH();

        // A 5 px translucent shadow around the modal, then the opaque body and an accent-colored
        // border.
        context.fill(x - 5, y - 5, x + w + 5, y + h + 5, 0xAA000000);
        context.fill(x, y, x + w, y + h, PANEL_DARK);
        drawBorder(context, x, y, w, h, accentColor());

        context.fill(x + 1, y + 1, x + w - 1, y + 28, 0xFF151A24);

        drawText(context, "Theme Settings", x + 12, y + 10, TEXT_MAIN);
        drawText(context, "Adjust the UI accent color", x + 12, y + 28, TEXT_MUTED);

        // The swatch sits between the Reset and Close buttons on their row, so changes to the
        // sliders show up right next to those controls.
        int previewX = x + 104;
        int previewY = y + 136;
        context.fill(previewX, previewY, previewX + 82, previewY + 20, accentColor());
        drawBorder(context, previewX, previewY, 82, 20, TEXT_MAIN);
    }

    private void drawSelectedTabHighlights(GuiGraphicsExtractor context) {
        if (settingsOpen) return;

        int panelX = panelX();
        int panelY = panelY();
        int tabY = panelY + 128;
        int tabX = panelX + 16;

        // The two rectangles repeat the tab button bounds from init, 120×20 with the second tab
        // 126 px to the right.
        drawTabHighlight(context, tabX, tabY, 120, 20, section == Section.NAME_HISTORY);
        drawTabHighlight(context, tabX + 126, tabY, 120, 20, section == Section.SKIN_HISTORY);
    }

    private void drawTabHighlight(GuiGraphicsExtractor context, int x, int y, int width, int height, boolean selected) {
        if (!selected) return;

        // Draws a 1 px accent frame, a translucent accent fill, and a 2 px underline inset 4 px
        // from each side.
        context.fill(x - 1, y - 1, x + width + 1, y + height + 1, accentColor());
        context.fill(x, y, x + width, y + height, selectedTabFill());
        context.fill(x + 4, y + height - 2, x + width - 4, y + height, accentColor());
    }

    private void drawSkinPreview(GuiGraphicsExtractor context, int x, int y) {
        context.fill(x - 4, y - 4, x + 76, y + 76, PANEL_LIGHT);
        drawBorder(context, x - 4, y - 4, 80, 80, accentColor());

        if (skinTexture != null) {
            // Copies the 8×8 texel area at (8,8) of a 64×64 texture and stretches it to 72×72 on
            // screen, a 9× scale.
            context.blit(
                    RenderPipelines.GUI_TEXTURED,
                    skinTexture,
                    x, y,
                    8, 8,
                    72, 72,
                    8, 8,
                    64, 64
            );
            return;
        }

        // Without a texture the square shows one text state, checked in order: loading, then
        // error, then no skin.
        context.fill(x, y, x + 72, y + 72, 0xFF111827);

        if (skinLoading) {
            drawCenteredText(context, Component.literal("Loading"), x + 36, y + 28, TEXT_SUB);
            drawCenteredText(context, Component.literal("skin..."), x + 36, y + 40, TEXT_SUB);
        } else if (skinError != null) {
            drawCenteredText(context, Component.literal("Skin"), x + 36, y + 28, RED);
            drawCenteredText(context, Component.literal("failed"), x + 36, y + 40, RED);
        } else {
            drawCenteredText(context, Component.literal("No skin"), x + 36, y + 34, TEXT_MUTED);
        }
    }

    private void drawNamesList(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        context.fill(x, y, x + width, y + height, 0x99111621);
        drawBorder(context, x, y, width, height, accentColor());

        drawText(context, "Username history", x + 8, y + 8, TEXT_MAIN);

        // The row at index 0 is treated as the current name and gets the active color.
        List<PlayerInfoData.NameChange> names = data.namesCurrentFirst();

        if (names.isEmpty()) {
            drawCenteredText(context, Component.literal("No previous names found."), x + width / 2, y + height / 2, TEXT_MUTED);
            return;
        }

        // Worked case: a 243 px list gives a 209 px viewport (243 − 26 − 8); 10 names need 340 px,
        // so maxScroll is 131 and scroll is held in 0..131.
        int contentHeight = names.size() * ROW_HEIGHT;
        int viewportHeight = height - LIST_TITLE_SPACE - 8;
        int maxScroll = Math.max(0, contentHeight - viewportHeight);
        scroll = clamp(scroll, 0, maxScroll);

        int listTop = y + LIST_TITLE_SPACE;
        int listBottom = y + height - 6;

        // The scissor clips rows that are only partly inside the list area; rows fully outside are
        // skipped below but still advance rowY so the later rows keep their positions.
        context.enableScissor(x + 4, listTop, x + width - 4, listBottom);

        int rowY = listTop - (int) scroll;

        for (int i = 0; i < names.size(); i++) {
            PlayerInfoData.NameChange change = names.get(i);

            if (rowY + ROW_HEIGHT < listTop || rowY > listBottom) {
                rowY += ROW_HEIGHT;
                continue;
            }

            boolean current = i == 0;
            int rowColor = current ? themedActiveRow() : ROW;

            context.fill(x + 8, rowY + 2, x + width - 8, rowY + ROW_HEIGHT - 3, rowColor);

            String label = "#" + (i + 1);
            // The label color shows the row's status: accent for the current name, blue for a
            // change marked original, muted for the rest.
            int labelColor = current
                    ? accentColor()
                    : change.isOriginal() ? BLUE : TEXT_MUTED;

            drawText(context, label, x + 16, rowY + 7, labelColor);
            drawText(context, safe(change.name, "Unknown"), x + 90, rowY + 7, TEXT_MAIN);

            String date = formatDate(change);
            int dateWidth = font.width(date);
            // Dates are right-aligned 18 px from the box edge by measuring the text width each
            // frame.
            drawText(context, date, x + width - dateWidth - 18, rowY + 7, TEXT_SUB);

            rowY += ROW_HEIGHT;
        }

        context.disableScissor();

        drawScrollbar(context, x, y, width, height, viewportHeight, contentHeight, maxScroll);
    }

    private void drawSkinHistoryList(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        context.fill(x, y, x + width, y + height, 0x99111621);
        drawBorder(context, x, y, width, height, accentColor());

        drawText(context, "Skin history", x + 8, y + 8, TEXT_MAIN);

        // The draw order here must match clickedSkinLink, which uses the same list to turn a click
        // into a link.
        List<String> skins = skinLinks();

        if (skins.isEmpty()) {
            drawCenteredText(context, Component.literal("No skin history found."), x + width / 2, y + height / 2, TEXT_MUTED);
            return;
        }

        int contentHeight = skins.size() * ROW_HEIGHT;
        int viewportHeight = height - LIST_TITLE_SPACE - 8;
        int maxScroll = Math.max(0, contentHeight - viewportHeight);
        scroll = clamp(scroll, 0, maxScroll);

        int listTop = y + LIST_TITLE_SPACE;
        int listBottom = y + height - 6;

        context.enableScissor(x + 4, listTop, x + width - 4, listBottom);

        int rowY = listTop - (int) scroll;

        for (int i = 0; i < skins.size(); i++) {
            String link = skins.get(i);
            // A row is active when its link equals the player's active skin, and original when it
            // is the first http link in the stored history; one row can be both.
            boolean active = data.skin != null && link.equals(data.skin.active);
            boolean originalSkin = isOriginalSkinLink(link);

            if (rowY + ROW_HEIGHT < listTop || rowY > listBottom) {
                rowY += ROW_HEIGHT;
                continue;
            }

            int rowColor = active ? themedActiveRow() : ROW;
            context.fill(x + 8, rowY + 2, x + width - 8, rowY + ROW_HEIGHT - 3, rowColor);

            String label;
            if (active && originalSkin) {
                label = "ACTIVE / ORIGINAL";
            } else if (active) {
                label = "ACTIVE";
            } else if (originalSkin) {
                label = "ORIGINAL SKIN";
            } else {
                label = "SKIN #" + (i + 1);
            }

            int labelColor = active
                    ? accentColor()
                    : originalSkin ? YELLOW : BLUE;

            int linkX = x + 170;

            drawText(context, label, x + 16, rowY + 7, labelColor);
            drawText(context, shortenSkinLink(link), linkX, rowY + 7, TEXT_MAIN);

            String open = "click to open";
            int openWidth = font.width(open);
            drawText(context, open, x + width - openWidth - 18, rowY + 7, TEXT_SUB);

            drawText(context, "textures.minecraft.net", linkX, rowY + 19, TEXT_MUTED);

            rowY += ROW_HEIGHT;
        }

        context.disableScissor();

        drawScrollbar(context, x, y, width, height, viewportHeight, contentHeight, maxScroll);
    }

    /**
     * The translucent fill covers the whole list; the card is centered in it, and the text repeats
     * the lookup target.
     */
    private void drawLookupLoading(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        context.fill(x, y, x + width, y + height, 0xDD070B12);

        int cardW = 270;
        int cardH = 76;
        int cardX = x + (width - cardW) / 2;
        int cardY = y + (height - cardH) / 2;

        context.fill(cardX, cardY, cardX + cardW, cardY + cardH, PANEL_DARK);
        drawBorder(context, cardX, cardY, cardW, cardH, accentColor());

        long elapsed = System.currentTimeMillis() - lookupStartedMillis;
        // Cycles 0–3 dots, one step every 350 ms; 1000 ms elapsed gives 2 dots.
        int dotCount = (int) ((elapsed / 350L) % 4L);
        String dots = ".".repeat(dotCount);

        String target = safe(lookupTarget, "player");

        drawCenteredText(
                context,
                Component.literal("Looking up " + target + dots),
                cardX + cardW / 2,
                cardY + 20,
                accentColor()
        );

        drawCenteredText(
                context,
                Component.literal("Fetching UUID, names, and skins"),
                cardX + cardW / 2,
                cardY + 42,
                TEXT_SUB
        );
    }

    private void drawScrollbar(GuiGraphicsExtractor context, int x, int y, int width, int height, int viewportHeight, int contentHeight, int maxScroll) {
        // No bar is drawn when the content fits in the viewport, which also keeps the division by
        // maxScroll below from dividing by zero.
        if (maxScroll <= 0) return;

        int listTop = y + LIST_TITLE_SPACE;
        int listBottom = y + height - 6;

        int barX = x + width - 6;
        int barTop = listTop;
        // The thumb is sized by the visible fraction with an 18 px minimum: a 200 px viewport over
        // 400 px of content gives 100 px; scroll 100 of maxScroll 200 then places it 50 px down.
        int barH = Math.max(18, (int) ((double) viewportHeight / contentHeight * viewportHeight));
        int barY = barTop + (int) ((scroll / maxScroll) * (viewportHeight - barH));

        context.fill(barX, barTop, barX + 3, listBottom, 0x77405263);
        context.fill(barX, barY, barX + 3, barY + barH, accentColor());
    }

    private void searchFromBox() {
        if (searchBox == null) return;

        // Surrounding spaces are trimmed before the checks, so " Steve " looks up "Steve".
        String target = searchBox.getValue().trim();

        if (target.isBlank()) {
            setSearchStatus("Type a player name or UUID first.");
            return;
        }

        // Three input forms are accepted: 1–16 letters, digits or underscores; 32 hex digits; or a
        // UUID with dashes in 8-4-4-4-12 groups. Anything else is rejected before a request is
        // made.
        if (!target.matches("^[A-Za-z0-9_]{1,16}$")
                && !target.matches("^[0-9a-fA-F]{32}$")
                && !target.matches("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")) {
            setSearchStatus("Invalid player name or UUID.");
            return;
        }

        clearSearchStatus();

        // These fields drive the overlay until the result comes back; on a failure they are reset,
        // and on success the whole screen is replaced instead.
        lookupLoading = true;
        lookupTarget = target;
        lookupStartedMillis = System.currentTimeMillis();
        Minecraft client = Minecraft.getInstance();

        PlayerApiClient.fetchPlayer(target)
                .thenAccept(newData -> client.execute(() -> {
                    // An unsuccessful result keeps this screen, clears the overlay and shows the
                    // error through cleanError.
                    if (!newData.success) {
                        lookupLoading = false;
                        lookupTarget = null;
                        setSearchStatus(cleanError(newData.error != null ? newData.error : "Lookup failed."));
                        return;
                    }

                    // Replaces the screen only if this one is still showing, so a late result
                    // cannot pull the player back after they have left.
                    if (client.screen != this) return;
                    PlayerInfoScreen nextScreen = new PlayerInfoScreen(newData);
                    nextScreen.copyThemeFrom(this);
                    client.setScreen(nextScreen);
                }))
                .exceptionally(error -> {
                    client.execute(() -> {
                        lookupLoading = false;
                        lookupTarget = null;
                        setSearchStatus(cleanError(error.getMessage()));
                    });
                    return null;
                });
    }

    private void loadSkinTexture() {
        // Runs at most once per screen while a download is pending or a texture exists, and only
        // when a non-blank preview link is present.
        if (skinLoading || skinTexture != null) return;
        if (data.skin == null || data.skin.previewPng == null || data.skin.previewPng.isBlank()) return;

        skinLoading = true;
        skinError = null;

        PlayerApiClient.downloadBytes(data.skin.previewPng)
                .thenAccept(bytes -> {
                    try {
                        // Decodes the PNG on the callback's thread; only registering the texture
                        // needs the client thread, so that part is queued.
                        NativeImage image = NativeImage.read(bytes);

                        Minecraft client = Minecraft.getInstance();
                        client.execute(() -> {
                            try {
                                // Builds the texture path from the lowercased undashed UUID, with
                                // every character outside the allowed set replaced by "_", giving
                                // playerinfo:skins/<id>.
                                String idPart = safe(data.player != null ? data.player.uuidUndashed : null, "unknown")
                                        .toLowerCase()
                                        .replaceAll("[^a-z0-9_./-]", "_");

                                Identifier id = Identifier.fromNamespaceAndPath("playerinfo", "skins/" + idPart);

                                DynamicTexture texture = new DynamicTexture(() -> "PlayerInfo skin", image);
                                client.getTextureManager().register(id, texture);

                                skinTexture = id;
                            } catch (Exception e) {
                                // If registration fails the decoded NativeImage is closed here,
                                // since no texture took charge of its native memory.
                                image.close();
                                skinError = e.getMessage();
                            } finally {
                                // The loading flag drops in every outcome, so the preview moves on
                                // to the texture or the error text.
                                skinLoading = false;
                            }
                        });
                    } catch (Exception e) {
                        Minecraft.getInstance().execute(() -> {
                            skinError = e.getMessage();
                            skinLoading = false;
                        });
                    }
                })
                .exceptionally(error -> {
                    Minecraft.getInstance().execute(() -> {
                        skinError = error.getMessage();
                        skinLoading = false;
                    });
                    return null;
                });
    }

    /**
     * Merges the active link and the history, keeping only links that start with "http"; the
     * LinkedHashSet removes duplicates but keeps first-seen order.
     */
    private List<String> skinLinks() {
        LinkedHashSet<String> all = new LinkedHashSet<>();

        if (data.skin != null) {
            if (isHttpUrl(data.skin.active)) {
                all.add(data.skin.active);
            }

            if (data.skin.history != null) {
                for (String link : data.skin.history) {
                    if (isHttpUrl(link)) {
                        all.add(link);
                    }
                }
            }
        }

        String active = data.skin != null && isHttpUrl(data.skin.active)
                ? data.skin.active
                : null;

        String original = firstKnownSkinLink();

        // Orders the links as active first, then the other history entries, then the original
        // last. With active B and history [A, B, C] the result is [B, C, A].
        List<String> ordered = new ArrayList<>();

        if (active != null) {
            ordered.add(active);
        }

        for (String link : all) {
            if (link.equals(active) || (original != null && link.equals(original))) {
                continue;
            }
            ordered.add(link);
        }

        // If the original is also the active skin, it already sits at the top and is not added
        // again.
        if (original != null && !original.equals(active)) {
            ordered.add(original);
        }

        return ordered;
    }

    /**
     * The "original" skin is simply the first http link in the stored history order.
     */
    private String firstKnownSkinLink() {
        if (data.skin == null || data.skin.history == null) {
            return null;
        }

        for (String link : data.skin.history) {
            if (isHttpUrl(link)) {
                return link;
            }
        }

        return null;
    }

    private boolean isOriginalSkinLink(String link) {
        String original = firstKnownSkinLink();
        return original != null && original.equals(link);
    }

    private String clickedSkinLink(double mouseX, double mouseY) {
        if (section != Section.SKIN_HISTORY) return null;

        int x = listX();
        int y = listY();
        int width = listW();
        int height = listH();

        int listTop = y + LIST_TITLE_SPACE;
        int listBottom = y + height - 6;

        // The hit area is the full list width between the title space and the bottom inset, the
        // same band the rows are clipped to.
        if (mouseX < x || mouseX > x + width || mouseY < listTop || mouseY > listBottom) {
            return null;
        }

        // Maps the click to a row using the scroll offset: 50 px below listTop with scroll 40
        // gives (50 + 40) / 34 = 2, the third link.
        int index = (int) ((mouseY - listTop + scroll) / ROW_HEIGHT);
        List<String> links = skinLinks();

        if (index < 0 || index >= links.size()) {
            return null;
        }

        return links.get(index);
    }

    private String shortenSkinLink(String link) {
        String marker = "/texture/";
        int index = link.indexOf(marker);

        // Links without "/texture/" are cut to 42 characters plus "..." when longer.
        if (index == -1) {
            return link.length() > 42 ? link.substring(0, 42) + "..." : link;
        }

        // Shows only the part after the marker, cut to 28 characters plus "...", with a "texture/"
        // prefix.
        String hash = link.substring(index + marker.length());

        if (hash.length() > 28) {
            hash = hash.substring(0, 28) + "...";
        }

        return "texture/" + hash;
    }

    private void drawBorder(GuiGraphicsExtractor context, int x, int y, int width, int height, int color) {
        context.outline(x, y, width, height, color);
    }

    private void drawPanel(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        context.fill(x, y, x + width, y + height, PANEL);
        drawBorder(context, x, y, width, height, accentColor());
    }

    private String formatDate(PlayerInfoData.NameChange change) {
        // A null time prints "unknown date" and 0 prints "ORIGINAL"; any other value is formatted
        // as yyyy-MM-dd in the system time zone.
        if (change.changedToAt == null) return "unknown date";
        if (change.changedToAt == 0L) return "ORIGINAL";

        try {
            return DATE_FORMATTER.format(Instant.ofEpochMilli(change.changedToAt));
        } catch (Exception ignored) {
            return "bad date";
        }
    }

    private int panelW() {
        // The panel is at most 650×460 and otherwise keeps a 16 px margin on each side; in an
        // 854×480 window it is 650×448 at (102, 16).
        return Math.min(650, width - 32);
    }

    private int panelH() {
        return Math.min(460, height - 32);
    }

    private int panelX() {
        return (width - panelW()) / 2;
    }

    private int panelY() {
        return (height - panelH()) / 2;
    }

    private int listX() {
        return panelX() + 20;
    }

    private int listY() {
        // The list starts 160 px into the panel and ends 45 px before its bottom (205 − 160),
        // leaving room for the bottom button row at panelH − 30.
        return panelY() + 160;
    }

    private int listW() {
        return panelW() - 40;
    }

    private int listH() {
        return panelH() - 205;
    }

    private static String safe(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value;
    }

    private static boolean isHttpUrl(String value) {
        // Only checks the "http" prefix, so both http and https links pass.
        return value != null && value.startsWith("http");
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Maps known server error texts to short messages by case-insensitive substring, and otherwise
     * cuts the message to 120 characters plus "...".
     */
    private static String cleanError(String message) {
        if (message == null || message.isBlank()) {
            return "Unknown error.";
        }

        String lower = message.toLowerCase();

        if (lower.contains("could not convert") && lower.contains("uuid")) {
            return "Player doesn't exist.";
        }

        if (lower.contains("player not found")) {
            return "Player doesn't exist.";
        }

        if (lower.contains("invalid player")) {
            return "Invalid player name or UUID.";
        }

        if (lower.contains("too many requests") || lower.contains("429")) {
            return "Too many requests. Try again later.";
        }

        return message.length() > 120 ? message.substring(0, 120) + "..." : message;
    }

    private void openUrl(String url) {
        if (!isHttpUrl(url)) {
            setSearchStatus("No skin link found.");
            return;
        }

        try {
            // Prefers the desktop browse action; when it is unavailable, it picks a system command
            // from the os.name property.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(url));
                setSearchStatus("Opening skin link...");
                return;
            }

            String os = System.getProperty("os.name").toLowerCase();

            if (os.contains("win")) {
                new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url).start();
            } else if (os.contains("mac")) {
                new ProcessBuilder("open", url).start();
            } else {
                new ProcessBuilder("xdg-open", url).start();
            }

            setSearchStatus("Opening skin link...");
        } catch (Exception e) {
            setSearchStatus("Could not open skin link.");
        }
    }

    private void sendClientMessage(Component message) {
        try {
            Minecraft client = Minecraft.getInstance();

            // Adds the message to chat only when the in-game HUD exists; any exception is
            // swallowed so a save never fails on the chat message.
            if (client.gui != null) {
                client.gui.getChat().addClientSystemMessage(message);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubleClick) {
        // While the modal is open, every click is consumed after the widgets have a chance at it,
        // so nothing behind the modal reacts.
        if (settingsOpen) {
            if (super.mouseClicked(click, doubleClick)) return true;
            return true;
        }

        // Widgets get the click first, so a button over the list area wins over opening a skin
        // link.
        if (super.mouseClicked(click, doubleClick)) return true;

        // Only a primary-button click in the skin tab is turned into a link, through the same row
        // math the list draw uses.
        if (click.button() == 0 && section == Section.SKIN_HISTORY) {
            String link = clickedSkinLink(click.x(), click.y());
            if (link != null) {
                openUrl(link);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (settingsOpen) return true;

        // Each wheel notch moves 22 px and scrolling up lowers the offset; the value is clamped on
        // the next list draw, not here.
        scroll -= verticalAmount * 22;
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Escape closes only the modal here, so the screen itself stays open.
        if (settingsOpen && input.isEscape()) {
            settingsOpen = false;
            updateThemeWidgetVisibility();
            return true;
        }

        if (searchBox != null && searchBox.isFocused()) {
            // Either of the two key codes runs the same lookup as the button, but only while the
            // search box has focus.
            if (input.key() == 257 || input.key() == 335) {
                searchFromBox();
                return true;
            }
        }

        return super.keyPressed(input);
    }
}
