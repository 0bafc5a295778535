package net.velberio.plusnetworking;

/**
 * Ambientes de conexão da API
 */
public enum Ambiente {
    /**
     * Ordinal order is Test, Stage, Prod, which ordinal() and compareTo follow.
     */
    Test,
    Stage,
    Prod
}
