-- Demo data of the example reports. The data source's URL runs this on every new connection:
-- each table is made, with its rows, only when it does not exist yet.
CREATE TABLE IF NOT EXISTS SALES (ID INT PRIMARY KEY, REGION VARCHAR(20), PRODUCT VARCHAR(30), QUANTITY INT, AMOUNT DECIMAL(10,2), ATTACHMENT BLOB) AS
SELECT *, NULL FROM (VALUES
 (1, 'North', 'Apples', 120, 240.00),
 (2, 'North', 'Pears', 80, 200.00),
 (3, 'North', 'Plums', 45, 135.00),
 (4, 'South', 'Apples', 200, 400.00),
 (5, 'South', 'Pears', 60, 150.00),
 (6, 'South', 'Plums', 90, 270.00),
 (7, 'East', 'Apples', 150, 300.00),
 (8, 'East', 'Pears', 110, 275.00),
 (9, 'West', 'Apples', 70, 140.00),
 (10, 'West', 'Plums', 130, 390.00)
);
CREATE TABLE IF NOT EXISTS FEEDBACK (ID INT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(40), MESSAGE VARCHAR(200));
