package app.filter3;

import java.util.ArrayList;

import org.json.JSONObject;

import app.log.D360Logger;

/**
 * Combines child predicates over a JSON object with AND or OR. The children are evaluated in list
 * order with short-circuiting: OR returns true at the first true child, and AND returns false at
 * the first false one. A child that throws a RuntimeException is logged and counted as false. The
 * nested LogicalOperator enum recognises operator names regardless of case.
 */
public class LogicalPredicate implements Predicate<JSONObject>
{
    private ArrayList<Predicate<JSONObject>> predicates;
    private LogicalOperator operator;
    
    public LogicalPredicate(ArrayList<Predicate<JSONObject>> predicates, LogicalOperator operator)
    {
        this.predicates = predicates;
        this.operator = operator;
    }

    @Override
    public boolean evaluate(JSONObject input)
    {
        // This is the result for a null list or operator, and also for an empty list. The loop
        // never runs, so both AND and OR over no children return false.
        boolean res = false;

        if(predicates == null || operator == null)
            return res;

        for(Predicate<JSONObject> iPredicate: this.predicates)
        {
            try{
                res = iPredicate.evaluate(input);
            } catch(RuntimeException ex)
            {
                D360Logger.debug("[LogicalPredicate#evaluate()] Can't get the result of the " + iPredicate.getClass().getSimpleName() + " for the " + this.operator.toString() + " operand. Incorrect arguments given. Message: " + ex.getMessage());
                res = false;
            }

            if(this.operator == LogicalOperator.OR && res)
                return true;

            if(this.operator == LogicalOperator.AND && !res)
                return false;
        }

        // After at least one child, this is reached only when no short-circuit fired. So res is
        // true for AND, because every child was true, and false for OR, because none was.
        return res;
    }

    public enum LogicalOperator
    {
        AND, OR;

        public static boolean isLogicalOperand(String operand)
        {
            return isANDOperand(operand) || isOROperand(operand);
        }

        public static boolean isANDOperand(String operand)
        {
            // toUpperCase lets "and" or "And" match as well, so valueOf(operand.toUpperCase())
            // then resolves to a constant.
            return operand != null && operand.toUpperCase().equals(AND.toString());
        }

        public static boolean isOROperand(String operand)
        {
            return operand != null && operand.toUpperCase().equals(OR.toString());
        }
    }
}
