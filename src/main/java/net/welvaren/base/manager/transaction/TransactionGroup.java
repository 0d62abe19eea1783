package net.welvaren.base.manager.transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a list of Transactions to be handled by the TransactionManager
 */
public class TransactionGroup {
  /**
   * Index of the transaction last handed out. Nothing resets it, so running the same group again
   * continues from the old position.
   */
  private int currentTransaction = 0;
  private List<Transaction> transactions = new ArrayList<Transaction>();

  public TransactionGroup() {

  }

  /**
   * Adds a transaction to the TransactionGroup. Not added if it is already part
   * of the group.
   * 
   * @param transaction
   */
  public void addTransaction(Transaction transaction) {
    // Transaction does not override equals, so only the same instance counts as a duplicate.
    if (!transactions.contains(transaction)) {
      transactions.add(transaction);
    }
  }

  /**
   * Gets the first Transaction of the List
   * 
   * @return The first Transaction or null if no Transaction exists
   */
  protected Transaction getFirstTransaction() {
    return transactions != null && transactions.size() > 0 ? transactions.get(0) : null;
  }

  /**
   * Gets the next Transaction of the List
   * 
   * @return The next Transaction or null if no Transaction exists
   */
  protected Transaction getNextTransaction() {
    // Advances before reading: the first call returns index 1, because getFirstTransaction handed
    // out index 0.
    currentTransaction++;
    return transactions != null && transactions.size() > currentTransaction ? transactions.get(currentTransaction) : null;
  }

}
