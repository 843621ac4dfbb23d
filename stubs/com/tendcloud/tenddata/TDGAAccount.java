// Stand-in for TalkingData's TDGAAccount: keeps the current account as set.
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType {
        ANONYMOUS(0), REGISTERED(1);

        private final int index;

        AccountType(int index) {
            this.index = index;
        }

        public int index() {
            return index;
        }
    }

    public enum Gender {
        MALE, FEMALE
    }

    public static TDGAAccount current;

    public final String accountId;
    public AccountType accountType;
    public String accountName;
    public Gender gender;
    public String gameServer;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Only replaces the static current account; real TalkingData also reports the account to its
     * analytics service.
     */
    public static TDGAAccount setAccount(String accountId) {
        current = new TDGAAccount(accountId);
        return current;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }
}
