package toa.tasks;

public enum BossPhase {
    WAVE,
    JUG,
    ATTACK
}
