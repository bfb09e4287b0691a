package toa.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import java.util.Arrays;

import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;

public enum SupplyItem {
    SUPER_COMBAT("Super combat", WeaponStyle.MELEE, 5, 15, Skill.ATTACK, Skill.STRENGTH, Skill.DEFENCE),
    RANGING("Ranging", WeaponStyle.RANGE, 4, 10, Skill.RANGED),
    MAGIC("Magic", WeaponStyle.MAGIC, 4, 0, Skill.MAGIC);

    private final String name;
    private final WeaponStyle style;
    private final int boost;
    private final int boostPercent;
    private final Skill[] skills;

    SupplyItem(String name, WeaponStyle style, int boost, int boostPercent, Skill... skills) {
        this.name = name;
        this.style = style;
        this.boost = boost;
        this.boostPercent = boostPercent;
        this.skills = skills;
    }

    public String getName() {
        return name;
    }

    public String getNamePrefix() {
        return name;
    }

    public Skill[] getSkills() {
        return skills;
    }

    // The boost on the skill's real level: a flat part and a percentage of the level
    public int getBoost(Skill skill) {
        for (Skill s : skills) {
            if (s == skill) {
                return boost + Skills.getLevel(skill) * boostPercent / 100;
            }
        }
        return 0;
    }

    // The supplies that boost the combat style of the given weapon (no weapon counts as melee)
    public static SupplyItem[] forItem(Item weapon) {
        WeaponStyle weaponStyle = WeaponMap.StyleMap.getOrDefault(weapon == null ? -1 : weapon.getId(), WeaponStyle.MELEE);
        return Arrays.stream(values()).filter(s -> s.style == weaponStyle).toArray(SupplyItem[]::new);
    }
}
