package gg.normetro.autotoa;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.autotoa.overlay.debug.DebugOverlay;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.client.plugins.SquireUtil;

import lombok.Getter;
import lombok.Setter;

import toa.tasks.AkkhaButterflyTask;
import toa.tasks.AkkhaShadowAttackTask;
import toa.tasks.AkkhaWaitTask;
import toa.tasks.AttackBabaTask;
import toa.tasks.AttackZebakTask;
import toa.tasks.AttackMageScarabTask;
import toa.tasks.AttackP1WardenTask;
import toa.tasks.AttackSkullsTask;
import toa.tasks.AttackSwarmTask;
import toa.tasks.AttackWardenTask;
import toa.tasks.AvoidBloodCloudTask;
import toa.tasks.AvoidHazardTask;
import toa.tasks.BaboonAttackTask;
import toa.tasks.BaboonDodgeTask;
import toa.tasks.BabboonPrayerTask;
import toa.tasks.BabaPrayerHandler;
import toa.tasks.BoulderDashTask;
import toa.tasks.ChargeSpotTask;
import toa.tasks.ClaimDeathItems;
import toa.tasks.ClaimRewardsTask;
import toa.tasks.ClaimSuppliesTask;
import toa.tasks.ClearBoulderTask;
import toa.tasks.CreatePartyTask;
import toa.tasks.CurePoisonTask;
import toa.tasks.DecantPotionsTask;
import toa.tasks.DiscordFlipNotifier;
import toa.tasks.DodgeBaBaBoulderTask;
import toa.tasks.DodgeBoulderTask;
import toa.tasks.DodgeDungAttackTask;
import toa.tasks.DodgeElectricSkullTask;
import toa.tasks.DodgeFireTask;
import toa.tasks.DodgeFloorTilesTask;
import toa.tasks.DodgePoisonSplatTask;
import toa.tasks.DodgeSmokeTask;
import toa.tasks.DodgeSolidifyAttackTask;
import toa.tasks.DodgeUfosTask;
import toa.tasks.DodgeWaveTask;
import toa.tasks.DrinkAmbrosiaTask;
import toa.tasks.DrinkBoostPotionTask;
import toa.tasks.DrinkBrewTask;
import toa.tasks.DrinkElixirTask;
import toa.tasks.DrinkPotionTask;
import toa.tasks.DrinkPrayerTask;
import toa.tasks.DrinkRestoreTask;
import toa.tasks.DrinkSanguineTask;
import toa.tasks.DrinkStaminaTask;
import toa.tasks.DrinkSuperTask;
import toa.tasks.DropSuppliesTask;
import toa.tasks.EatFoodTask;
import toa.tasks.ElidinisP3PrayerTask;
import toa.tasks.EnterNextPathTask;
import toa.tasks.EnterToaTask;
import toa.tasks.EscapeWaterTask;
import toa.tasks.FinalPhaseTask;
import toa.tasks.FloorTileDodgeTask;
import toa.tasks.GraphicsObjectOverlay;
import toa.tasks.GraphicsTracker;
import toa.tasks.GroundObjectOverlay;
import toa.tasks.HitsplatTracker;
import toa.tasks.ItemTracker;
import toa.tasks.KephriMedicTask;
import toa.tasks.KephriPrayerTask;
import toa.tasks.KillAnnoyingEggTask;
import toa.tasks.LightPuzzleTask;
import toa.tasks.LightningDodgeTask;
import toa.tasks.LogoutPreventer;
import toa.tasks.LogoutTask;
import toa.tasks.LootChestRoom;
import toa.tasks.LureAkkhaToQuadrant;
import toa.tasks.MatchPuzzleTask;
import toa.tasks.MoveNextToRubble;
import toa.tasks.MoveOffPoisonTask;
import toa.tasks.MoveToBestSpotTask;
import toa.tasks.MoveToCenterTask;
import toa.tasks.MoveToSafespotTask;
import toa.tasks.NpcAndObjectOutlineOverlay;
import toa.tasks.NpcHullOverlay;
import toa.tasks.NpcTracker;
import toa.tasks.ObeliskPuzzleTask;
import toa.tasks.ObeliskSwapTask;
import toa.tasks.ObeliskPrayerTask;
import toa.tasks.MoveAwayFromDungTask;
import toa.tasks.OverlayDataSource;
import toa.tasks.PickaxeGrabber;
import toa.tasks.PillarVentTask;
import toa.tasks.PressureOrderTask;
import toa.tasks.ProgressPuzzleTask;
import toa.tasks.ProjectileOverlay;
import toa.tasks.PrayerSwapTask;
import toa.tasks.PuzzlePrayerHandler;
import toa.tasks.RedXCycleTask;
import toa.tasks.RestockTask;
import toa.tasks.ReturnToBankTask;
import toa.tasks.RunningWaterTask;
import toa.tasks.ScabarasLightPuzzleTask;
import toa.tasks.ScarabMeleeTask;
import toa.tasks.SkipAkkhaDps;
import toa.tasks.AkkhaPrayerTask;
import toa.tasks.SmellingSaltsTask;
import toa.tasks.SolveMemoryPuzzle;
import toa.tasks.SpawnTracker;
import toa.tasks.Sleeper;
import toa.tasks.SunKerisTask;
import toa.tasks.SupplyUpkeepTask;
import toa.tasks.TileDodgeTask;
import toa.tasks.TileOverlay;
import toa.tasks.TumekenP3PrayerHandler;
import toa.tasks.ToaNpcOverlay;
import toa.tasks.WardenP3PrayerTask;
import toa.tasks.WardenPrayerTask;
import toa.tasks.WardenWaitTask;
import toa.tasks.WorldHopTask;
import toa.tasks.ZebakPrayerTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.SoundEffectPlayed;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.game.ItemStack;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.plugins.loottracker.LootReceived;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.game.Vars;
import net.unethicalite.client.Static;

@SquireUtil
@PluginDescriptor(
        name = "Squire Auto TOA",
        description = "Different helpers/automation for TOA",
        enabledByDefault = false
)
public class SquireAutoTOA extends SquirePlugin {
    @Inject
    private TOAConfig config;

    @Inject
    private ConfigManager configManager;

    @Inject
    private NpcTracker npcTracker;

    @Inject
    private ItemTracker itemTracker;

    @Inject
    private GraphicsTracker graphicsTracker;

    @Inject
    private NpcHullOverlay npcHullOverlay;

    @Inject
    private OverlayManager overlayManager;

    @Inject
    private HitsplatTracker hitsplatTracker;

    @Inject
    private DebugOverlay debugOverlay;

    @Inject
    private GraphicsObjectOverlay graphicsObjectOverlay;

    @Inject
    private ProjectileOverlay projectileOverlay;

    @Inject
    private GroundObjectOverlay groundObjectOverlay;

    @Inject
    private ToaNpcOverlay toaNpcOverlay;

    @Inject
    private EventBus eventBus;

    @Inject
    private NpcAndObjectOutlineOverlay outlineOverlay;

    @Inject
    private SpawnTracker spawnTracker;

    @Inject
    private TileOverlay tileOverlay;

    @Inject
    private OverlayDataSource overlayDataSource;

    @Getter
    @Setter
    private int healthThreshold = 50;

    @Getter
    @Setter
    private boolean overlayVisible = false;

    @Getter
    @Setter
    private boolean active = false;

    @Getter
    @Setter
    private boolean restoring = false;

    @Getter
    @Setter
    private int lastRestoreTick = 0;

    @Getter
    private int startCount = 0;

    @Getter
    private int messageCount = 0;

    @Getter
    private int chatStreak = 0;

    private static String[] decryptedStrings;

    // String constants are stored encrypted and decrypted once on class load
    static {
        decryptedStrings = new String[4];
        decryptedStrings[0] = decryptDes("jbVQ1cIQGexboeSnWA8fosl+pVwTtwm2pxUcwp0Kgjg=", "kFGsY");
        decryptedStrings[1] = decryptDes("ANDVDT/zWwCxvi1J1YxynBf9E5A/LmND", "aVuqg");
        decryptedStrings[2] = decryptBlowfish("LkhRMq30lk7MWQNt7QFNtg==", "YPMAx");
        decryptedStrings[3] = decryptBlowfish("Ve/Wny0fvD0=", "mhMQd");
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (event.getMessage().startsWith(decryptedStrings[0])) {
            startCount++;
            chatStreak = 0;
        }

        if (event.getMessage().contains(decryptedStrings[1])) {
            messageCount ++;
            chatStreak = 0;
        }

        if (event.getMessage().contains(decryptedStrings[2])) {
            chatStreak ++;
        }
    }

    public NPC getNearestNpc() {
        return NPCs.getNearest(getRaidVarp());
    }

    public int getRaidVarp() {
        return Vars.getVarp(1683);
    }

    public boolean nearestNpcIdIn(int... ids) {
        return nearestNpcMatches((npc) -> {
            for (int id: ids) {
                if (id == npc.getId()) return true;
            }
            return false;
        });
    }

    public boolean isAnyNpcPresent(int... ids) {
        return NPCs.getNearest(ids) != null;
    }

    public boolean nearestNpcMatches(Predicate<NPC> predicate) {
        NPC nearest = getNearestNpc();
        return nearest != null && predicate.and(npc -> !npc.isDead()).test(nearest);
    }

    @Subscribe
    public void onLootReceived(final LootReceived event) {
        String eventName = event.getName();

        if (!eventName.contains(decryptedStrings[3])) {
            return;
        }

        int raidLevel = Static.getClient().getVarbitValue(14380);

        Collection<ItemStack> items = event.getItems();

        ItemStack top = items.stream()
                .filter(v -> lootItemIds.contains(v.getId()))
                .findFirst()
                .orElse(null);

        DiscordFlipNotifier.sendAlert(top, items, String.valueOf(raidLevel), config.anonymize());
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    @Subscribe
    public void onSoundEffectPlayed(SoundEffectPlayed event) {
        if (mutedSoundIds.contains(event.getSoundId())) {
            event.consume();
        }
    }

    public void resetState() {
        setHealthThreshold(30);
        setRestoring(false);
    }

    private static final Set<Integer> mutedSoundIds = ImmutableSet.of(
            2690,
            2688,
            2664,
            2685,
            2670,
            2684,
            2689,
            2662,
            2679,
            2678,
            1982,
            2666,
            2668,
            2687,
            2691,
            2667,
            2675,
            2677,
            2676,
            2665,
            2669,
            2682,
            2680,
            2686,
            3826,
            3825,
            2663
    );

    private static final Set<Integer> lootItemIds = ImmutableSet.of(
            26219,
            25975,
            27277,
            25985,
            27232,
            27229,
            27226
    );

    private static String decryptDes(String encrypted, String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(final String encrypted, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected Class<?>[] tasks() {
        return new Class<?>[]{ClaimDeathItems.class, ReturnToBankTask.class, CreatePartyTask.class, EnterToaTask.class, WorldHopTask.class, RestockTask.class, SunKerisTask.class, PillarVentTask.class, AvoidHazardTask.class, BaboonDodgeTask.class, BabboonPrayerTask.class, BoulderDashTask.class, MoveNextToRubble.class, DodgeFloorTilesTask.class, AttackBabaTask.class, BaboonAttackTask.class, DodgeBoulderTask.class, BabaPrayerHandler.class, RedXCycleTask.class, RunningWaterTask.class, PrayerSwapTask.class, ClearBoulderTask.class, DodgeWaveTask.class, EscapeWaterTask.class, MoveOffPoisonTask.class, ZebakPrayerTask.class, DodgePoisonSplatTask.class, AvoidBloodCloudTask.class, MoveToCenterTask.class, MatchPuzzleTask.class, PressureOrderTask.class, ScabarasLightPuzzleTask.class, ObeliskPuzzleTask.class, PuzzlePrayerHandler.class, ProgressPuzzleTask.class, ObeliskSwapTask.class, AttackZebakTask.class, DrinkStaminaTask.class, KephriPrayerTask.class, KephriMedicTask.class, MoveToBestSpotTask.class, AttackSwarmTask.class, AttackMageScarabTask.class, ScarabMeleeTask.class, TileDodgeTask.class, KillAnnoyingEggTask.class, DodgeDungAttackTask.class, MoveAwayFromDungTask.class, LightPuzzleTask.class, PickaxeGrabber.class, AkkhaPrayerTask.class, ElidinisP3PrayerTask.class, AkkhaShadowAttackTask.class, LureAkkhaToQuadrant.class, SolveMemoryPuzzle.class, AkkhaButterflyTask.class, AkkhaWaitTask.class, SkipAkkhaDps.class, EnterNextPathTask.class, DrinkSuperTask.class, DrinkSanguineTask.class, LogoutPreventer.class, DrinkElixirTask.class, DrinkAmbrosiaTask.class, DrinkPotionTask.class, DrinkBrewTask.class, DrinkRestoreTask.class, DrinkPrayerTask.class, DrinkBoostPotionTask.class, DropSuppliesTask.class, EatFoodTask.class, CurePoisonTask.class, SmellingSaltsTask.class, SupplyUpkeepTask.class, WardenWaitTask.class, DodgeSmokeTask.class, DodgeUfosTask.class, ChargeSpotTask.class, DodgeFireTask.class, AttackP1WardenTask.class, AttackWardenTask.class, DodgeElectricSkullTask.class, WardenPrayerTask.class, ObeliskPrayerTask.class, DodgeSolidifyAttackTask.class, MoveToSafespotTask.class, FinalPhaseTask.class, AttackSkullsTask.class, FloorTileDodgeTask.class, Sleeper.class, WardenP3PrayerTask.class, TumekenP3PrayerHandler.class, LightningDodgeTask.class, DodgeBaBaBoulderTask.class, LootChestRoom.class, ClaimRewardsTask.class, ClaimSuppliesTask.class, DecantPotionsTask.class, LogoutTask.class};
    }

    @Provides
    TOAConfig provideConfig(final ConfigManager configManager) {
        return configManager.getConfig(TOAConfig.class);
    }

    @Override
    protected void onStart() {
        try {
            this.overlayVisible = false;
            this.active = false;
            this.restoring = false;
            this.startCount = 0;
            this.chatStreak = 0;
            this.messageCount = 0;
            this.spawnTracker.reset();
            this.graphicsTracker.reset();
            this.overlayDataSource.reset();
            this.eventBus.register(this.spawnTracker);
            this.eventBus.register(this.overlayDataSource);
            this.eventBus.register(this.npcTracker);
            this.eventBus.register(this.graphicsTracker);
            this.eventBus.register(this.itemTracker);
            this.eventBus.register(this.hitsplatTracker);
            this.overlayManager.add(this.outlineOverlay);
            this.overlayManager.add(this.tileOverlay);
            this.overlayManager.add(this.groundObjectOverlay);
            this.overlayManager.add(this.projectileOverlay);
            this.overlayManager.add(this.npcHullOverlay);
            this.overlayManager.add(this.graphicsObjectOverlay);
            this.overlayManager.add(this.debugOverlay);
            this.overlayManager.add(this.toaNpcOverlay);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        this.eventBus.unregister(this.spawnTracker);
        this.eventBus.unregister(this.overlayDataSource);
        this.eventBus.unregister(this.npcTracker);
        this.eventBus.unregister(this.graphicsTracker);
        this.eventBus.unregister(this.itemTracker);
        this.eventBus.unregister(this.hitsplatTracker);
        this.overlayManager.remove(this.outlineOverlay);
        this.overlayManager.remove(this.tileOverlay);
        this.overlayManager.remove(this.groundObjectOverlay);
        this.overlayManager.remove(this.projectileOverlay);
        this.overlayManager.remove(this.npcHullOverlay);
        this.overlayManager.remove(this.graphicsObjectOverlay);
        this.overlayManager.remove(this.debugOverlay);
        this.overlayManager.remove(this.toaNpcOverlay);
    }
}
