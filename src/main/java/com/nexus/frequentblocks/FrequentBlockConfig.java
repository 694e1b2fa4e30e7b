/*
 * Holds the client-side settings for a block-picker overlay and persists them as pretty-printed
 * JSON under the Fabric config directory. load reads the file into a ConfigData snapshot whose
 * field initializers supply the defaults. It clamps and parses each value into a new instance,
 * then writes the result straight back, so the file always holds the normalized state. Each setter
 * validates its argument, updates the affected fields and calls save, so memory and disk change
 * together; the manual position setters can skip the write when given save=false. Nested enums map
 * each choice to the lower-case string stored in the file and back, using a fixed fallback for
 * unknown text.
 */
package com.nexus.frequentblocks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Instances come only from load, because the constructor is private; the path chosen there is
 * where every later save and reset writes. State is a plain set of mutable fields with no locking,
 * read through the accessors below and changed through the setters.
 */
@Environment(EnvType.CLIENT)
public final class FrequentBlockConfig {
    /**
     * One shared instance serves both reading and writing; pretty printing keeps the stored file
     * readable and hand-editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Inclusive bounds applied through clamp by load and the matching setters, for example a
     * column count of 20 becomes 12 and 0 becomes 1.
     */
    private static final int MIN_COLUMNS = 1;
    private static final int MAX_COLUMNS = 12;
    private static final int MIN_ROWS = 1;
    private static final int MAX_ROWS = 12;
    /**
     * The recent section has its own narrower limit, while the suggested and attribute sections
     * share the SECTION bounds below.
     */
    private static final int MIN_RECENT_ROWS = 1;
    private static final int MAX_RECENT_ROWS = 4;
    private static final int MIN_SECTION_ROWS = 1;
    private static final int MAX_SECTION_ROWS = 6;
    /**
     * Radius bounds used by load and setAutoProfileRadius; a stored radius of 8 is raised to 16
     * and 5000 is lowered to 2048.
     */
    private static final int MIN_AUTO_PROFILE_RADIUS = 16;
    private static final int MAX_AUTO_PROFILE_RADIUS = 2048;
    /**
     * Canonical profile name that normalizeProfileName returns for null, blank or any casing of
     * this word, so comparisons elsewhere can rely on exact equality.
     */
    public static final String DEFAULT_PROFILE = "default";

    /**
     * Fixed at construction; save creates its parent directories on demand before writing.
     */
    private final Path path;

    private String activeProfile;
    private Anchor anchor;
    private int offsetX;
    private int offsetY;
    private int columns;
    private int rows;
    /**
     * Per-panel sizes; when the stored value is zero or negative, load and reset fill them from
     * the shared columns and rows instead.
     */
    private int leftColumns;
    private int leftRows;
    private int rightColumns;
    private int rightRows;
    private boolean recentEnabled;
    private int recentRows;
    private boolean suggestedEnabled;
    private int suggestedRows;
    private boolean attributeEnabled;
    private int attributeRows;
    /**
     * Older on/off switch kept next to panelLayout; the two setters keep them in step, and
     * dualPanelEnabled() combines both when answering.
     */
    private boolean dualPanelEnabled;
    private PanelLayout panelLayout;
    private UiLanguage language;
    private UiTheme theme;
    private SectionPlacement recentPlacement;
    private SectionPlacement attributePlacement;
    private SectionPlacement suggestedPlacement;
    private SectionPlacement frequentPlacement;
    private boolean autoProfileSwitchEnabled;
    private boolean autoProfilePeriodicSwitchEnabled;
    private boolean autoProfileFallbackToDefault;
    private int autoProfileRadius;
    private boolean rightClickDeleteEnabled;
    private boolean replaceSlotOnPlace;
    private boolean vanillaReplaceSlotOnPlace;
    private boolean placementEditMode;
    /**
     * Each placement has a flag plus coordinates. setAnchor and clearManualPlacement clear only
     * the flags, so the last coordinates survive and are still written to the file.
     */
    private boolean manualPlacement;
    private int manualX;
    private int manualY;
    private boolean leftManualPlacement;
    private int leftManualX;
    private int leftManualY;
    private boolean rightManualPlacement;
    private int rightManualX;
    private int rightManualY;
    private DebugLogMode debugLogMode;

    /**
     * Stores every argument as given, except that the profile name is normalized and the six
     * manual coordinates are floored at zero; range checks for sizes and the radius are left to
     * the caller, which load performs.
     */
    private FrequentBlockConfig(
        Path path,
        String activeProfile,
        Anchor anchor,
        int offsetX,
        int offsetY,
        int columns,
        int rows,
        int leftColumns,
        int leftRows,
        int rightColumns,
        int rightRows,
        boolean recentEnabled,
        int recentRows,
        boolean suggestedEnabled,
        int suggestedRows,
        boolean attributeEnabled,
        int attributeRows,
        boolean dualPanelEnabled,
        PanelLayout panelLayout,
        UiLanguage language,
        UiTheme theme,
        SectionPlacement recentPlacement,
        SectionPlacement attributePlacement,
        SectionPlacement suggestedPlacement,
        SectionPlacement frequentPlacement,
        boolean autoProfileSwitchEnabled,
        boolean autoProfilePeriodicSwitchEnabled,
        boolean autoProfileFallbackToDefault,
        int autoProfileRadius,
        boolean rightClickDeleteEnabled,
        boolean replaceSlotOnPlace,
        boolean vanillaReplaceSlotOnPlace,
        boolean placementEditMode,
        boolean manualPlacement,
        int manualX,
        int manualY,
        boolean leftManualPlacement,
        int leftManualX,
        int leftManualY,
        boolean rightManualPlacement,
        int rightManualX,
        int rightManualY,
        DebugLogMode debugLogMode
    ) {
        this.path = path;
        this.activeProfile = normalizeProfileName(activeProfile);
        this.anchor = anchor;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.columns = columns;
        this.rows = rows;
        this.leftColumns = leftColumns;
        this.leftRows = leftRows;
        this.rightColumns = rightColumns;
        this.rightRows = rightRows;
        this.recentEnabled = recentEnabled;
        this.recentRows = recentRows;
        this.suggestedEnabled = suggestedEnabled;
        this.suggestedRows = suggestedRows;
        this.attributeEnabled = attributeEnabled;
        this.attributeRows = attributeRows;
        this.dualPanelEnabled = dualPanelEnabled;
        this.panelLayout = panelLayout;
        this.language = language;
        this.theme = theme;
        this.recentPlacement = recentPlacement;
        this.attributePlacement = attributePlacement;
        this.suggestedPlacement = suggestedPlacement;
        this.frequentPlacement = frequentPlacement;
        this.autoProfileSwitchEnabled = autoProfileSwitchEnabled;
        this.autoProfilePeriodicSwitchEnabled = autoProfilePeriodicSwitchEnabled;
        this.autoProfileFallbackToDefault = autoProfileFallbackToDefault;
        this.autoProfileRadius = autoProfileRadius;
        this.rightClickDeleteEnabled = rightClickDeleteEnabled;
        this.replaceSlotOnPlace = replaceSlotOnPlace;
        this.vanillaReplaceSlotOnPlace = vanillaReplaceSlotOnPlace;
        this.placementEditMode = placementEditMode;
        this.manualPlacement = manualPlacement;
        this.manualX = Math.max(0, manualX);
        this.manualY = Math.max(0, manualY);
        this.leftManualPlacement = leftManualPlacement;
        this.leftManualX = Math.max(0, leftManualX);
        this.leftManualY = Math.max(0, leftManualY);
        this.rightManualPlacement = rightManualPlacement;
        this.rightManualX = Math.max(0, rightManualX);
        this.rightManualY = Math.max(0, rightManualY);
        this.debugLogMode = debugLogMode;
    }

    public static FrequentBlockConfig load() {
        // Resolves to frequent-block-picker/settings.json inside the loader's config directory.
        Path path = FabricLoader.getInstance().getConfigDir().resolve("frequent-block-picker").resolve("settings.json");
        // Starts from defaults so a missing file still yields a full configuration.
        ConfigData data = new ConfigData();

        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                // Gson returns null for an empty file, which keeps the defaults; keys missing from
                // the JSON keep their initializer values because ConfigData is built through its
                // no-argument constructor.
                ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
                if (loaded != null) {
                    data = loaded;
                }
            } catch (IOException | JsonSyntaxException ignored) {
                // An unreadable or malformed file is discarded in favour of defaults, and the save
                // at the end of load then overwrites it with those defaults.
                data = new ConfigData();
            }
        }

        // Values are normalized here rather than in the constructor: a stored leftColumns of 0
        // with columns 5 becomes 5, leftRows 0 with rows 20 becomes 12, and an unknown anchor
        // string becomes TOP_RIGHT. Offsets are passed through unclamped, and manual coordinates
        // are only floored at zero by the constructor.
        FrequentBlockConfig config = new FrequentBlockConfig(
            path,
            data.activeProfile,
            Anchor.from(data.anchor),
            data.offsetX,
            data.offsetY,
            clamp(data.columns, MIN_COLUMNS, MAX_COLUMNS),
            clamp(data.rows, MIN_ROWS, MAX_ROWS),
            clampWithFallback(data.leftColumns, data.columns, MIN_COLUMNS, MAX_COLUMNS),
            clampWithFallback(data.leftRows, data.rows, MIN_ROWS, MAX_ROWS),
            clampWithFallback(data.rightColumns, data.columns, MIN_COLUMNS, MAX_COLUMNS),
            clampWithFallback(data.rightRows, data.rows, MIN_ROWS, MAX_ROWS),
            data.recentEnabled,
            clamp(data.recentRows, MIN_RECENT_ROWS, MAX_RECENT_ROWS),
            data.suggestedEnabled,
            clamp(data.suggestedRows, MIN_SECTION_ROWS, MAX_SECTION_ROWS),
            data.attributeEnabled,
            clamp(data.attributeRows, MIN_SECTION_ROWS, MAX_SECTION_ROWS),
            data.dualPanelEnabled,
            PanelLayout.from(data.panelLayout, data.dualPanelEnabled),
            UiLanguage.from(data.language),
            UiTheme.from(data.theme),
            SectionPlacement.from(data.recentPlacement, SectionPlacement.LEFT),
            SectionPlacement.from(data.attributePlacement, SectionPlacement.LEFT),
            SectionPlacement.from(data.suggestedPlacement, SectionPlacement.LEFT),
            SectionPlacement.from(data.frequentPlacement, SectionPlacement.RIGHT),
            data.autoProfileSwitchEnabled,
            data.autoProfilePeriodicSwitchEnabled,
            data.autoProfileFallbackToDefault,
            clamp(data.autoProfileRadius, MIN_AUTO_PROFILE_RADIUS, MAX_AUTO_PROFILE_RADIUS),
            data.rightClickDeleteEnabled,
            data.replaceSlotOnPlace,
            data.vanillaReplaceSlotOnPlace,
            data.placementEditMode,
            data.manualPlacement,
            data.manualX,
            data.manualY,
            data.leftManualPlacement,
            data.leftManualX,
            data.leftManualY,
            data.rightManualPlacement,
            data.rightManualX,
            data.rightManualY,
            DebugLogMode.from(data.debugLogMode)
        );
        // Writing back immediately adds any newly introduced keys and replaces out-of-range or
        // unknown values with their normalized forms.
        config.save();
        return config;
    }

    public Anchor anchor() {
        return this.anchor;
    }

    public String activeProfile() {
        return this.activeProfile;
    }

    public int offsetX() {
        return this.offsetX;
    }

    public int offsetY() {
        return this.offsetY;
    }

    public int columns() {
        return this.columns;
    }

    public int rows() {
        return this.rows;
    }

    public int leftColumns() {
        return this.leftColumns;
    }

    public int leftRows() {
        return this.leftRows;
    }

    public int rightColumns() {
        return this.rightColumns;
    }

    public int rightRows() {
        return this.rightRows;
    }

    public boolean recentEnabled() {
        return this.recentEnabled;
    }

    public int recentRows() {
        return this.recentRows;
    }

    public boolean suggestedEnabled() {
        return this.suggestedEnabled;
    }

    public int suggestedRows() {
        return this.suggestedRows;
    }

    public boolean attributeEnabled() {
        return this.attributeEnabled;
    }

    public int attributeRows() {
        return this.attributeRows;
    }

    public boolean dualPanelEnabled() {
        // Because && binds tighter than ||, this is true for TWO_COLUMN, or for SINGLE only when
        // the legacy flag is also set; INDEPENDENT always gives false. SINGLE with the flag set
        // can come only from a file that stores both explicitly.
        return this.panelLayout == PanelLayout.TWO_COLUMN || this.panelLayout == PanelLayout.SINGLE && this.dualPanelEnabled;
    }

    public PanelLayout panelLayout() {
        return this.panelLayout;
    }

    public UiLanguage language() {
        return this.language;
    }

    public UiTheme theme() {
        return this.theme;
    }

    public SectionPlacement recentPlacement() {
        return this.recentPlacement;
    }

    public SectionPlacement attributePlacement() {
        return this.attributePlacement;
    }

    public SectionPlacement suggestedPlacement() {
        return this.suggestedPlacement;
    }

    public SectionPlacement frequentPlacement() {
        return this.frequentPlacement;
    }

    public boolean autoProfileSwitchEnabled() {
        return this.autoProfileSwitchEnabled;
    }

    public boolean autoProfilePeriodicSwitchEnabled() {
        return this.autoProfilePeriodicSwitchEnabled;
    }

    public boolean autoProfileFallbackToDefault() {
        return this.autoProfileFallbackToDefault;
    }

    public int autoProfileRadius() {
        return this.autoProfileRadius;
    }

    public boolean rightClickDeleteEnabled() {
        return this.rightClickDeleteEnabled;
    }

    public boolean replaceSlotOnPlace() {
        return this.replaceSlotOnPlace;
    }

    public boolean vanillaReplaceSlotOnPlace() {
        return this.vanillaReplaceSlotOnPlace;
    }

    public boolean placementEditMode() {
        return this.placementEditMode;
    }

    public boolean hasManualPlacement() {
        return this.manualPlacement;
    }

    public boolean hasSavedPlacement() {
        // True when any of the three placements is active, even if the single-panel one is not.
        return this.manualPlacement || this.leftManualPlacement || this.rightManualPlacement;
    }

    public int manualX() {
        return this.manualX;
    }

    public int manualY() {
        return this.manualY;
    }

    public boolean hasLeftManualPlacement() {
        return this.leftManualPlacement;
    }

    public int leftManualX() {
        return this.leftManualX;
    }

    public int leftManualY() {
        return this.leftManualY;
    }

    public boolean hasRightManualPlacement() {
        return this.rightManualPlacement;
    }

    public int rightManualX() {
        return this.rightManualX;
    }

    public int rightManualY() {
        return this.rightManualY;
    }

    public DebugLogMode debugLogMode() {
        return this.debugLogMode;
    }

    /**
     * Changing the anchor drops every manual placement so the new anchor takes effect at once; the
     * stored coordinates are kept.
     */
    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
        this.manualPlacement = false;
        this.leftManualPlacement = false;
        this.rightManualPlacement = false;
        this.save();
    }

    public void setActiveProfile(String activeProfile) {
        // Normalizing here keeps the stored name in the same form load produces, e.g. " Mining "
        // is saved as "Mining".
        this.activeProfile = normalizeProfileName(activeProfile);
        this.save();
    }

    public void setOffsetX(int offsetX) {
        // Offsets are limited to 0 through 128 here, so 200 is stored as 128 and -5 as 0.
        this.offsetX = Math.max(0, Math.min(128, offsetX));
        this.save();
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = Math.max(0, Math.min(128, offsetY));
        this.save();
    }

    public void setColumns(int columns) {
        this.columns = clamp(columns, MIN_COLUMNS, MAX_COLUMNS);
        this.save();
    }

    public void setRows(int rows) {
        this.rows = clamp(rows, MIN_ROWS, MAX_ROWS);
        this.save();
    }

    public void setLeftColumns(int columns) {
        this.leftColumns = clamp(columns, MIN_COLUMNS, MAX_COLUMNS);
        this.save();
    }

    public void setLeftRows(int rows) {
        this.leftRows = clamp(rows, MIN_ROWS, MAX_ROWS);
        this.save();
    }

    public void setRightColumns(int columns) {
        this.rightColumns = clamp(columns, MIN_COLUMNS, MAX_COLUMNS);
        this.save();
    }

    public void setRightRows(int rows) {
        this.rightRows = clamp(rows, MIN_ROWS, MAX_ROWS);
        this.save();
    }

    public void setRecentEnabled(boolean recentEnabled) {
        this.recentEnabled = recentEnabled;
        this.save();
    }

    public void setRecentRows(int recentRows) {
        this.recentRows = clamp(recentRows, MIN_RECENT_ROWS, MAX_RECENT_ROWS);
        this.save();
    }

    public void setSuggestedEnabled(boolean suggestedEnabled) {
        this.suggestedEnabled = suggestedEnabled;
        this.save();
    }

    public void setSuggestedRows(int suggestedRows) {
        this.suggestedRows = clamp(suggestedRows, MIN_SECTION_ROWS, MAX_SECTION_ROWS);
        this.save();
    }

    public void setAttributeEnabled(boolean attributeEnabled) {
        this.attributeEnabled = attributeEnabled;
        this.save();
    }

    public void setAttributeRows(int attributeRows) {
        this.attributeRows = clamp(attributeRows, MIN_SECTION_ROWS, MAX_SECTION_ROWS);
        this.save();
    }

    public void setDualPanelEnabled(boolean dualPanelEnabled) {
        this.dualPanelEnabled = dualPanelEnabled;
        // Maps the on/off choice onto the two layouts it can represent; INDEPENDENT can only be
        // set through setPanelLayout.
        this.panelLayout = dualPanelEnabled ? PanelLayout.TWO_COLUMN : PanelLayout.SINGLE;
        this.save();
    }

    public void setPanelLayout(PanelLayout panelLayout) {
        // null falls back to SINGLE; the flag is then set only for TWO_COLUMN, so choosing
        // INDEPENDENT clears it.
        this.panelLayout = panelLayout == null ? PanelLayout.SINGLE : panelLayout;
        this.dualPanelEnabled = this.panelLayout == PanelLayout.TWO_COLUMN;
        this.save();
    }

    public void setLanguage(UiLanguage language) {
        // A null argument resets to the same default load uses, EN here and LIGHT for the theme
        // below.
        this.language = language == null ? UiLanguage.EN : language;
        this.save();
    }

    public void setTheme(UiTheme theme) {
        this.theme = theme == null ? UiTheme.LIGHT : theme;
        this.save();
    }

    public void setRecentPlacement(SectionPlacement placement) {
        // Null placements fall back to the same sides load uses: LEFT for the recent, attribute
        // and suggested sections, RIGHT for the frequent one.
        this.recentPlacement = placement == null ? SectionPlacement.LEFT : placement;
        this.save();
    }

    public void setAttributePlacement(SectionPlacement placement) {
        this.attributePlacement = placement == null ? SectionPlacement.LEFT : placement;
        this.save();
    }

    public void setSuggestedPlacement(SectionPlacement placement) {
        this.suggestedPlacement = placement == null ? SectionPlacement.LEFT : placement;
        this.save();
    }

    public void setFrequentPlacement(SectionPlacement placement) {
        this.frequentPlacement = placement == null ? SectionPlacement.RIGHT : placement;
        this.save();
    }

    public void setAutoProfileSwitchEnabled(boolean autoProfileSwitchEnabled) {
        this.autoProfileSwitchEnabled = autoProfileSwitchEnabled;
        this.save();
    }

    public void setAutoProfilePeriodicSwitchEnabled(boolean autoProfilePeriodicSwitchEnabled) {
        this.autoProfilePeriodicSwitchEnabled = autoProfilePeriodicSwitchEnabled;
        this.save();
    }

    public void setAutoProfileFallbackToDefault(boolean autoProfileFallbackToDefault) {
        this.autoProfileFallbackToDefault = autoProfileFallbackToDefault;
        this.save();
    }

    public void setAutoProfileRadius(int autoProfileRadius) {
        // Uses the same bounds as load, e.g. 3000 is stored as 2048.
        this.autoProfileRadius = clamp(autoProfileRadius, MIN_AUTO_PROFILE_RADIUS, MAX_AUTO_PROFILE_RADIUS);
        this.save();
    }

    public void setRightClickDeleteEnabled(boolean rightClickDeleteEnabled) {
        this.rightClickDeleteEnabled = rightClickDeleteEnabled;
        this.save();
    }

    public void setReplaceSlotOnPlace(boolean replaceSlotOnPlace) {
        this.replaceSlotOnPlace = replaceSlotOnPlace;
        this.save();
    }

    public void setVanillaReplaceSlotOnPlace(boolean vanillaReplaceSlotOnPlace) {
        this.vanillaReplaceSlotOnPlace = vanillaReplaceSlotOnPlace;
        this.save();
    }

    public void setPlacementEditMode(boolean placementEditMode) {
        this.placementEditMode = placementEditMode;
        this.save();
    }

    /**
     * Convenience form that always writes the file straight away.
     */
    public void setManualPosition(int x, int y) {
        this.setManualPosition(x, y, true);
    }

    /**
     * Passing save=false changes only memory, letting a caller apply several position updates and
     * write once later with save(); until then a restart would lose them. Negative coordinates are
     * stored as zero.
     */
    public void setManualPosition(int x, int y, boolean save) {
        this.manualPlacement = true;
        this.manualX = Math.max(0, x);
        this.manualY = Math.max(0, y);
        if (save) {
            this.save();
        }
    }

    /**
     * The side-panel versions have no auto-saving overload, so callers choose the write behaviour
     * each time.
     */
    public void setLeftManualPosition(int x, int y, boolean save) {
        this.leftManualPlacement = true;
        this.leftManualX = Math.max(0, x);
        this.leftManualY = Math.max(0, y);
        if (save) {
            this.save();
        }
    }

    public void setRightManualPosition(int x, int y, boolean save) {
        this.rightManualPlacement = true;
        this.rightManualX = Math.max(0, x);
        this.rightManualY = Math.max(0, y);
        if (save) {
            this.save();
        }
    }

    /**
     * Clears all three flags together but leaves the coordinates, so setting a flag again through
     * a position setter replaces them anyway.
     */
    public void clearManualPlacement() {
        this.manualPlacement = false;
        this.leftManualPlacement = false;
        this.rightManualPlacement = false;
        this.save();
    }

    public void setDebugLogMode(DebugLogMode debugLogMode) {
        this.debugLogMode = debugLogMode == null ? DebugLogMode.OFF : debugLogMode;
        this.save();
        // The file is written first and the debug logger is then switched, so both reflect the new
        // mode.
        FrequentBlockDebugLog.setMode(this.debugLogMode);
    }

    public void reset() {
        // A fresh ConfigData supplies every default, giving the same values as loading with no
        // file present; the path is kept.
        ConfigData data = new ConfigData();
        this.activeProfile = data.activeProfile;
        this.anchor = Anchor.from(data.anchor);
        this.offsetX = data.offsetX;
        this.offsetY = data.offsetY;
        // Default sizes already lie inside their bounds, so they are assigned without clamping.
        this.columns = data.columns;
        this.rows = data.rows;
        // The defaults store 0 for the side panels, so these fall back to the shared 5 columns and
        // 6 rows.
        this.leftColumns = clampWithFallback(data.leftColumns, data.columns, MIN_COLUMNS, MAX_COLUMNS);
        this.leftRows = clampWithFallback(data.leftRows, data.rows, MIN_ROWS, MAX_ROWS);
        this.rightColumns = clampWithFallback(data.rightColumns, data.columns, MIN_COLUMNS, MAX_COLUMNS);
        this.rightRows = clampWithFallback(data.rightRows, data.rows, MIN_ROWS, MAX_ROWS);
        this.recentEnabled = data.recentEnabled;
        this.recentRows = data.recentRows;
        this.suggestedEnabled = data.suggestedEnabled;
        this.suggestedRows = data.suggestedRows;
        this.attributeEnabled = data.attributeEnabled;
        this.attributeRows = data.attributeRows;
        this.dualPanelEnabled = data.dualPanelEnabled;
        // With no stored layout and the legacy flag off, the default layout resolves to SINGLE.
        this.panelLayout = PanelLayout.from(data.panelLayout, data.dualPanelEnabled);
        this.language = UiLanguage.from(data.language);
        this.theme = UiTheme.from(data.theme);
        this.recentPlacement = SectionPlacement.from(data.recentPlacement, SectionPlacement.LEFT);
        this.attributePlacement = SectionPlacement.from(data.attributePlacement, SectionPlacement.LEFT);
        this.suggestedPlacement = SectionPlacement.from(data.suggestedPlacement, SectionPlacement.LEFT);
        this.frequentPlacement = SectionPlacement.from(data.frequentPlacement, SectionPlacement.RIGHT);
        this.autoProfileSwitchEnabled = data.autoProfileSwitchEnabled;
        this.autoProfilePeriodicSwitchEnabled = data.autoProfilePeriodicSwitchEnabled;
        this.autoProfileFallbackToDefault = data.autoProfileFallbackToDefault;
        this.autoProfileRadius = data.autoProfileRadius;
        this.rightClickDeleteEnabled = data.rightClickDeleteEnabled;
        this.replaceSlotOnPlace = data.replaceSlotOnPlace;
        this.vanillaReplaceSlotOnPlace = data.vanillaReplaceSlotOnPlace;
        this.placementEditMode = data.placementEditMode;
        this.manualPlacement = data.manualPlacement;
        this.manualX = data.manualX;
        this.manualY = data.manualY;
        this.leftManualPlacement = data.leftManualPlacement;
        this.leftManualX = data.leftManualX;
        this.leftManualY = data.leftManualY;
        this.rightManualPlacement = data.rightManualPlacement;
        this.rightManualX = data.rightManualX;
        this.rightManualY = data.rightManualY;
        this.debugLogMode = DebugLogMode.from(data.debugLogMode);
        // Persists the defaults at once and then switches the debug logger, in the same order as
        // setDebugLogMode.
        this.save();
        FrequentBlockDebugLog.setMode(this.debugLogMode);
    }

    public void save() {
        // Any IOException is swallowed, so a failed write leaves the in-memory settings changed
        // but the file unchanged, with no signal to the caller.
        try {
            // Recreates the config folder if it was removed while running, so the write below can
            // succeed.
            Files.createDirectories(this.path.getParent());
            // Every field is copied into a new snapshot so the file always holds the complete
            // current state, not just the changed value.
            ConfigData data = new ConfigData();
            data.activeProfile = this.activeProfile;
            data.anchor = this.anchor.serializedName;
            data.offsetX = this.offsetX;
            data.offsetY = this.offsetY;
            data.columns = this.columns;
            data.rows = this.rows;
            data.leftColumns = this.leftColumns;
            data.leftRows = this.leftRows;
            data.rightColumns = this.rightColumns;
            data.rightRows = this.rightRows;
            data.recentEnabled = this.recentEnabled;
            data.recentRows = this.recentRows;
            data.suggestedEnabled = this.suggestedEnabled;
            data.suggestedRows = this.suggestedRows;
            data.attributeEnabled = this.attributeEnabled;
            data.attributeRows = this.attributeRows;
            data.dualPanelEnabled = this.dualPanelEnabled;
            // Enums are stored by their lower-case serialized names, which their from methods read
            // back case-insensitively.
            data.panelLayout = this.panelLayout.serializedName;
            data.language = this.language.serializedName;
            data.theme = this.theme.serializedName;
            data.recentPlacement = this.recentPlacement.serializedName;
            data.attributePlacement = this.attributePlacement.serializedName;
            data.suggestedPlacement = this.suggestedPlacement.serializedName;
            data.frequentPlacement = this.frequentPlacement.serializedName;
            data.autoProfileSwitchEnabled = this.autoProfileSwitchEnabled;
            data.autoProfilePeriodicSwitchEnabled = this.autoProfilePeriodicSwitchEnabled;
            data.autoProfileFallbackToDefault = this.autoProfileFallbackToDefault;
            data.autoProfileRadius = this.autoProfileRadius;
            data.rightClickDeleteEnabled = this.rightClickDeleteEnabled;
            data.replaceSlotOnPlace = this.replaceSlotOnPlace;
            data.vanillaReplaceSlotOnPlace = this.vanillaReplaceSlotOnPlace;
            data.placementEditMode = this.placementEditMode;
            // Coordinates are written even when their flags are false, which is what lets them
            // survive a restart after being cleared.
            data.manualPlacement = this.manualPlacement;
            data.manualX = this.manualX;
            data.manualY = this.manualY;
            data.leftManualPlacement = this.leftManualPlacement;
            data.leftManualX = this.leftManualX;
            data.leftManualY = this.leftManualY;
            data.rightManualPlacement = this.rightManualPlacement;
            data.rightManualX = this.rightManualX;
            data.rightManualY = this.rightManualY;
            data.debugLogMode = this.debugLogMode.serializedName;
            // Opened with default options, the writer creates the file or truncates an existing
            // one before the JSON is written.
            try (Writer writer = Files.newBufferedWriter(this.path)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException ignored) {
        }
    }

    private static int clamp(int value, int min, int max) {
        // Pins value into the inclusive range min..max; every call here passes min no greater than
        // max.
        return Math.max(min, Math.min(max, value));
    }

    private static int clampWithFallback(int value, int fallback, int min, int max) {
        // Zero and negative values mean "not set" and take the fallback before clamping: (0, 5, 1,
        // 12) gives 5, (-2, 20, 1, 12) gives 12, and (7, 5, 1, 12) gives 7.
        return clamp(value <= 0 ? fallback : value, min, max);
    }

    /**
     * Trims the name and maps null, blank and any casing of "default" to DEFAULT_PROFILE; other
     * names keep their own case, so "DEFAULT" becomes "default" while "Nether" stays "Nether".
     */
    public static String normalizeProfileName(String profileName) {
        if (profileName == null) {
            return DEFAULT_PROFILE;
        }
        String normalized = profileName.trim();
        if (normalized.isEmpty()) {
            return DEFAULT_PROFILE;
        }
        if (DEFAULT_PROFILE.equalsIgnoreCase(normalized)) {
            return DEFAULT_PROFILE;
        }
        return normalized;
    }

    /**
     * Screen corner the overlay is positioned from, stored in the file as its serializedName.
     */
    @Environment(EnvType.CLIENT)
    public enum Anchor {
        TOP_RIGHT("top_right"),
        TOP_LEFT("top_left"),
        BOTTOM_RIGHT("bottom_right"),
        BOTTOM_LEFT("bottom_left");

        private final String serializedName;

        Anchor(String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return this.serializedName;
        }

        public Anchor next() {
            Anchor[] anchors = values();
            // Cycles in declaration order and wraps, TOP_RIGHT to TOP_LEFT to BOTTOM_RIGHT to
            // BOTTOM_LEFT and back to TOP_RIGHT; reordering the constants changes this order.
            return anchors[(this.ordinal() + 1) % anchors.length];
        }

        public static Anchor from(String value) {
            if (value == null) {
                return TOP_RIGHT;
            }

            // Matching ignores case but not surrounding spaces, so "Top_Left" resolves to TOP_LEFT
            // while " top_left" falls through to TOP_RIGHT.
            String normalized = value.toLowerCase(Locale.ROOT);
            for (Anchor anchor : values()) {
                if (anchor.serializedName.equals(normalized)) {
                    return anchor;
                }
            }
            return TOP_RIGHT;
        }
    }

    /**
     * Panel arrangement; unlike the other enums, its fallback depends on the stored legacy
     * dual-panel flag.
     */
    @Environment(EnvType.CLIENT)
    public enum PanelLayout {
        SINGLE("single"),
        TWO_COLUMN("two_column"),
        INDEPENDENT("independent");

        private final String serializedName;

        PanelLayout(String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return this.serializedName;
        }

        public PanelLayout next() {
            PanelLayout[] layouts = values();
            return layouts[(this.ordinal() + 1) % layouts.length];
        }

        public static PanelLayout from(String value, boolean legacyDualPanelEnabled) {
            // Blank and unknown text are both treated like a file without a layout, deriving the
            // answer from the legacy flag.
            if (value == null || value.isBlank()) {
                return legacyDualPanelEnabled ? TWO_COLUMN : SINGLE;
            }

            String normalized = value.toLowerCase(Locale.ROOT);
            for (PanelLayout layout : values()) {
                if (layout.serializedName.equals(normalized)) {
                    return layout;
                }
            }

            return legacyDualPanelEnabled ? TWO_COLUMN : SINGLE;
        }
    }

    /**
     * Logging levels in increasing detail; next cycles OFF, BASIC, VERBOSE and back to OFF.
     */
    @Environment(EnvType.CLIENT)
    public enum DebugLogMode {
        OFF("off"),
        BASIC("basic"),
        VERBOSE("verbose");

        private final String serializedName;

        DebugLogMode(String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return this.serializedName;
        }

        public DebugLogMode next() {
            DebugLogMode[] modes = values();
            return modes[(this.ordinal() + 1) % modes.length];
        }

        public boolean isBasicEnabled() {
            // Levels are cumulative, so VERBOSE also enables everything BASIC does.
            return this == BASIC || this == VERBOSE;
        }

        public boolean isVerboseEnabled() {
            return this == VERBOSE;
        }

        public static DebugLogMode from(String value) {
            // Null or unknown text turns logging off, the same as the stored default.
            if (value == null) {
                return OFF;
            }

            String normalized = value.toLowerCase(Locale.ROOT);
            for (DebugLogMode mode : values()) {
                if (mode.serializedName.equals(normalized)) {
                    return mode;
                }
            }
            return OFF;
        }
    }

    /**
     * Two-value language choice; next simply toggles between the two constants.
     */
    @Environment(EnvType.CLIENT)
    public enum UiLanguage {
        EN("en"),
        JA("ja");

        private final String serializedName;

        UiLanguage(String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return this.serializedName;
        }

        public UiLanguage next() {
            return this == EN ? JA : EN;
        }

        public static UiLanguage from(String value) {
            if (value == null) {
                return EN;
            }

            String normalized = value.toLowerCase(Locale.ROOT);
            // Both "ja" and "jp" select JA, but save always writes "ja"; every other value,
            // including blank, gives EN.
            return "ja".equals(normalized) || "jp".equals(normalized) ? JA : EN;
        }
    }

    /**
     * Two-value theme choice, stored as "light" or "dark".
     */
    @Environment(EnvType.CLIENT)
    public enum UiTheme {
        LIGHT("light"),
        DARK("dark");

        private final String serializedName;

        UiTheme(String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return this.serializedName;
        }

        public UiTheme next() {
            return this == LIGHT ? DARK : LIGHT;
        }

        public static UiTheme from(String value) {
            if (value == null) {
                return LIGHT;
            }

            String normalized = value.toLowerCase(Locale.ROOT);
            // Only "dark" in any case selects DARK; everything else falls back to LIGHT.
            return "dark".equals(normalized) ? DARK : LIGHT;
        }
    }

    /**
     * Side an overlay section appears on, or HIDDEN; next cycles LEFT, RIGHT, HIDDEN and back to
     * LEFT.
     */
    @Environment(EnvType.CLIENT)
    public enum SectionPlacement {
        LEFT("left"),
        RIGHT("right"),
        HIDDEN("hidden");

        private final String serializedName;

        SectionPlacement(String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return this.serializedName;
        }

        public SectionPlacement next() {
            SectionPlacement[] placements = values();
            return placements[(this.ordinal() + 1) % placements.length];
        }

        /**
         * The caller supplies the fallback, so each section keeps its own default side for null or
         * unknown text.
         */
        public static SectionPlacement from(String value, SectionPlacement fallback) {
            if (value == null) {
                return fallback;
            }

            String normalized = value.toLowerCase(Locale.ROOT);
            for (SectionPlacement placement : values()) {
                if (placement.serializedName.equals(normalized)) {
                    return placement;
                }
            }
            return fallback;
        }
    }

    /**
     * On-disk shape of the settings: each field name is a JSON key and each initializer is the
     * default used for a missing key or file, so renaming a field makes existing files lose that
     * value.
     */
    @Environment(EnvType.CLIENT)
    private static final class ConfigData {
        String activeProfile = DEFAULT_PROFILE;
        String anchor = "top_right";
        int offsetX = 8;
        int offsetY = 24;
        int columns = 5;
        int rows = 6;
        /**
         * Zero marks a side panel size as unset, which load and reset replace with the shared
         * columns or rows.
         */
        int leftColumns = 0;
        int leftRows = 0;
        int rightColumns = 0;
        int rightRows = 0;
        boolean recentEnabled = true;
        int recentRows = 1;
        boolean suggestedEnabled = false;
        int suggestedRows = 1;
        boolean attributeEnabled = true;
        int attributeRows = 1;
        boolean dualPanelEnabled = false;
        /**
         * Left null so that files without this key derive the layout from dualPanelEnabled instead
         * of forcing SINGLE.
         */
        String panelLayout = null;
        String language = "en";
        String theme = "light";
        String recentPlacement = "left";
        String attributePlacement = "left";
        String suggestedPlacement = "left";
        String frequentPlacement = "right";
        boolean autoProfileSwitchEnabled = true;
        boolean autoProfilePeriodicSwitchEnabled = false;
        boolean autoProfileFallbackToDefault = true;
        /**
         * Default radius lies inside the 16 to 2048 range that load enforces.
         */
        int autoProfileRadius = 256;
        boolean rightClickDeleteEnabled = false;
        boolean replaceSlotOnPlace = false;
        boolean vanillaReplaceSlotOnPlace = false;
        boolean placementEditMode = false;
        boolean manualPlacement = false;
        /**
         * Coordinate defaults match the default offsets, 8 and 24, and are only used once the
         * matching flag is turned on.
         */
        int manualX = 8;
        int manualY = 24;
        boolean leftManualPlacement = false;
        int leftManualX = 8;
        int leftManualY = 24;
        boolean rightManualPlacement = false;
        int rightManualX = 8;
        int rightManualY = 24;
        String debugLogMode = "off";
    }
}
