package toa.tasks;

public enum AttackType {
    ATTACK,
    SWARM
}
